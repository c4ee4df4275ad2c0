/*
 * Starts MainActivity once under Robolectric with Wi-Fi on and an empty scan list, as the tests
 * do, and dumps what it shows. Each status line and the install button label are printed to
 * standard output. The window's decor view is then drawn into a bitmap and saved as a PNG.
 */
package de.fu.zedat.ZalnodorConfig;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host: starts the app as the launcher does on a phone with Wi-Fi on and an empty scan list,
 * prints the main screen's texts and draws it to target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    shadowOf(wifi).setScanResults(new ArrayList<>());

    // Width and height are read after setup(), which makes the window visible and lays it out. A
    // zero size would make createBitmap throw.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    LinearLayout status = activity.findViewById(R.id.statusLinearLayout);
    for (int x = 0; x < status.getChildCount(); x++) {
      System.out.println("status: " + ((TextView) status.getChildAt(x)).getText());
    }
    System.out.println("button: " + ((Button) activity.findViewById(R.id.installButton)).getText());

    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    // Real pixels are drawn here only because the class runs in NATIVE graphics mode.
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, so target/ must already exist there.
    // try-with-resources closes the stream even if compress throws.
    try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: target/main-screen.png");
  }
}
