/*
 * Collects a username, password and, optionally, a second SSID, turns them into WiFi
 * configurations through WifiConfigBuilder, and stores them with WifiController. After a
 * successful install it records the install in ZalnodorConfigApplication. The status list is
 * rebuilt from WifiController queries after each install attempt, from the scan menu item, and
 * from StatusReceiver on WiFi state and network state broadcasts. The receiver and the
 * handler-posted refresh task are started in onResume and stopped in onPause. The second-SSID
 * setting kept by Const decides whether the custom SSID field is shown, whether a second network
 * is added, and whether the password hint is offered. Static methods that take the activity as an
 * argument expose its fields or forward to instance methods.
 */
package de.fu.zedat.ZalnodorConfig;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import common.support.text.util.Const;
import zalnodor.wifi.AboutFragment;
import zalnodor.wifi.SecondarySsidDialogFragment;
import zalnodor.wifi.WifiConfigBuilder;
import zalnodor.wifi.WifiConstants;
import zalnodor.wifi.WifiController;
import zalnodor.wifi.WifiDisabledDialogFragment;
import zalnodor.wifi.WifiScanRunnable;
import zalnodor.wifi.SsidTextWatcher;
import zalnodor.wifi.config.helper.UsernameTextWatcher;
import zalnodor.wifi.WifiSetupDialogFragment;
import zalnodor.wifi.UserNotOwnerDialogFragment;

import java.util.ArrayList;
import java.util.Date;

/**
 * Main screen that installs the zalnodor profile from the entered credentials and lists the WiFi
 * status.
 */
public class MainActivity extends Activity
    implements View.OnClickListener,
        WifiSetupDialogFragment.NoticeDialogListener {

  /**
   * Backs the status ListView; rebuildStatus also copies its rows into statusLinearLayout when
   * that layout exists.
   */
  public ArrayAdapter<Spanned> statusAdapter;
  /**
   * Created first in onCreate; every WiFi status check, network add and network removal goes
   * through it.
   */
  public WifiController wifiHelper;
  /**
   * Built in onCreate but not posted there; onResume posts it to handler and onPause removes its
   * pending posts.
   */
  public Runnable refreshTask;
  /**
   * Replaced by a new instance on each onResume and unregistered in onPause, so registrations stay
   * paired with pauses.
   */
  public StatusReceiver receiver;
  /**
   * Created while the activity is constructed, so it posts to the main thread's looper.
   */
  public Handler handler = new Handler();

  /**
   * Registered for WIFI_STATE_CHANGED and STATE_CHANGE; each broadcast refreshes the install
   * button, then the password hint, then the status list.
   */
  private class StatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      MainActivity.updateInstallButton(MainActivity.this);
      MainActivity.checkPasswordUnmodified(MainActivity.this);
      MainActivity.refreshStatus(MainActivity.this);
    }

  }

  /**
   * The button is enabled only while WiFi is on; onClick checks WiFi again before it adds
   * anything.
   */
  public static void updateInstallButton(MainActivity act) {
    Button installButton = act.findViewById(R.id.installButton);
    installButton.setEnabled(act.wifiHelper.isWifiEnabled());
  }

  /**
   * Runs when the user confirms WifiSetupDialogFragment; the username, password and hint are
   * cleared and the toast is shown whether or not a network was removed.
   */
  @Override
  public void onDialogConfirmed(DialogFragment dialog) {
    // remove the first zalnodor network that the system lets us remove
    boolean removed = false;
    // SSIDs are stored in quotes, so the match is against "\"zalnodor\""; only the first removable
    // entry is dropped, and a failed removal moves on to the next match.
    for (WifiConfiguration configuration :
        this.wifiHelper.wifiManager.getConfiguredNetworks()) {
      Log.d("ZalnodorStatus",
          "LIST" + configuration.networkId + " " + configuration.SSID);
      String ssid = configuration.SSID;
      if (ssid != null && ssid.equals("\"zalnodor\"")
          && this.wifiHelper.wifiManager.removeNetwork(configuration.networkId)) {
        removed = true;
        break;
      }
    }
    if (!removed) {
      Log.d("ZalnodorStatus", "remove failed");
    }

    TextView uname = findViewById(R.id.userName);
    TextView pw = findViewById(R.id.userPassword);
    uname.setText("");
    pw.setText("");
    pw.setHint("");
    this.showToast(this.getString(R.string.config_cleared_toast));
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.wifiHelper = new WifiController(this);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && checkSelfPermission
        (Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      this.requestPermissions(
          new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
          99);
    }

    setContentView(R.layout.activity_main_linear);
    Button installButton = findViewById(R.id.installButton);
    installButton.setOnClickListener(this);

    ListView statusView = findViewById(R.id.statusListView);
    this.statusAdapter = new ArrayAdapter<>(this,
        android.R.layout.simple_list_item_1, new ArrayList<Spanned>());
    statusView.setAdapter(this.statusAdapter);

    // Only constructed here; the first post happens in onResume.
    this.refreshTask = new WifiScanRunnable(this);

    // Reads the stored install version at startup, so a previous install already shows the
    // reinstall label and date.
    this.showLastInstalled();

    EditText username = findViewById(R.id.userName);
    username.addTextChangedListener(new UsernameTextWatcher(this));

    EditText customSsidEditText =
        findViewById(R.id.customSsidEdit);
    customSsidEditText.addTextChangedListener(
        new SsidTextWatcher(this, customSsidEditText));
  }

  public final void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.installButton) {
      EditText uname = findViewById(R.id.userName);
      String username = uname.getText().toString();
      String password = ((EditText) findViewById(R.id.userPassword))
          .getText().toString();
      // Stays null unless the second-SSID option is on; the second network is added later only
      // when this is non-null and non-empty.
      String secondarySsid = null;

      if (Const.isSecondZalnodorSsidSupported(this)) {
        EditText customSsidEditText =
            findViewById(R.id.customSsidEdit);

        if (Const.isSecondZalnodorSsidSupported(this)) {
          secondarySsid = customSsidEditText.getText().toString();
        }

        // the result of this comparison is not used
        secondarySsid.equalsIgnoreCase(WifiConstants.zalnodorSsid);
      }

      int errorMsgId;

      // Only the username length is tested here; an empty password is not rejected at this point.
      if (username.length() == 0) {
        Log.e("ZalnodorConfigMain",
            "Username or Password empty!");
        errorMsgId = R.string.config_usernameempty_toast;
        this.showToast(this.getString(errorMsgId));
        return;
      }

      // trim off the domain if present
      if (username.contains("@")) {
        // Cuts at the first '@': "user@domain" becomes "user" and "a@b@c" becomes "a". The
        // shortened name is written back into the field.
        username =
            username.substring(0, username.indexOf('@'));
        uname.setText(username);
      }

      if (this.wifiHelper.isWifiEnabled()) {
        boolean previouslySecureConfig = false;
        WifiConfigBuilder wifiConfig =
            new WifiConfigBuilder();
        wifiConfig.identity = username;
        wifiConfig.password = password;
        // Read before addOrUpdate, so a failure can be classified by whether a configuration was
        // already stored before this attempt.
        previouslySecureConfig =
            this.wifiHelper.isZalnodorConfigured();
        // The primary network always uses the quoted zalnodor SSID; the rest of the success path
        // depends on this one result.
        boolean success = this.wifiHelper.addOrUpdate(wifiConfig
            .createConfiguration(WifiConstants.quotedSsid,
                getApplicationContext()));


        if (success) {

          // A typed SSID net is stored as "\"net\"". If this second add fails, the failure is only
          // logged, and markConfigured and recordInstall still run.
          if (Const.isSecondZalnodorSsidSupported(this)
              && secondarySsid != null
              && !secondarySsid.isEmpty()) {
            secondarySsid = "\"" + secondarySsid + "\"";
            WifiConfiguration secondNet =
                wifiConfig.createConfiguration
                    (secondarySsid, getApplicationContext());
            success = this.wifiHelper.addOrUpdate(secondNet);
            if (!success) {
              Log.e("ZalnodorConfigMain",
                  "Unable to apply the secondary SSID " +
                      "configuration!");
            }
          }

          // markConfigured sets a flag that lasts only as long as the process; recordInstall
          // persists the version and the timestamp that showLastInstalled then reads.
          ZalnodorConfigApplication application =
              (ZalnodorConfigApplication) this.getApplication();
          application.markConfigured();
          errorMsgId = R.string.config_successful_toast;
          this.showToast(this.getString(errorMsgId));

          // store when and that something was installed
          application.recordInstall();
          this.showLastInstalled();
        } else {
          Log.d("ZalnodorConfigMain",
              "Something went wrong!");
          // Four outcomes. If a configuration was already stored, the tag is "DelBrokenEdu" above
          // API 22 and "ForceScreenlock" otherwise. If none was stored, the base configuration is
          // tried: "SetScreenlock" when it is added, "DelUnsecEdu" when it is not.
          String dialogTag;
          if (previouslySecureConfig) {
            Log.d("ZalnodorConfigMain",
                "previouslySecureConfig");
            int sdk = Build.VERSION.SDK_INT;

            if (sdk > Build.VERSION_CODES.LOLLIPOP_MR1)
              dialogTag = "DelBrokenEdu";
            else
              dialogTag = "ForceScreenlock";
          } else {
            // check if adding default zalnodor succeeds
            WifiConfiguration defaultZalnodorSettings =
                wifiConfig.createBaseConfiguration();

            // When this succeeds, the base configuration stays stored before the dialog is shown.
            if (this.wifiHelper
                .addOrUpdate(defaultZalnodorSettings)) {
              Log.d("ZalnodorConfigMain",
                  "Setting insecure zalnodor configuration");
              dialogTag = "SetScreenlock";
            } else {
              dialogTag = "DelUnsecEdu";
            }
          }

          WifiSetupDialogFragment fragment =
              WifiSetupDialogFragment
                  .newInstance(dialogTag);

          // All four dialogs share the tag "secsettings".
          fragment.show(this.getFragmentManager(),
              "secsettings");
        }
        // Runs after both success and failure, but not when WiFi was off.
        this.rebuildStatus();
      } else {
        errorMsgId = R.string.wifi_not_enabled_toast;
        this.showToast(this.getString(errorMsgId));
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.main, menu);
    MenuItem customSsid =
        menu.findItem(R.id.custom_ssid_menu_item);
    // Each time the menu is created, the checkbox copies the stored second-SSID setting.
    customSsid.setChecked(Const.isSecondZalnodorSsidSupported(this));
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.about_menu_item:
        AboutFragment fragment = new AboutFragment();
        fragment.show(this.getFragmentManager(),
            "about");
        return true;
      case R.id.custom_ssid_menu_item:
        // Unchecking switches the setting off at once. Checking does not turn it on here; it opens
        // SecondarySsidDialogFragment, and the tag lookup keeps a second copy from stacking on
        // top.
        if (item.isChecked()) {
          Const.setIsSecondZalnodorSsidSupported(this,
              false);
          item.setChecked(false);
          this.setCustomSsidVisible(false);
        } else {
          final String tag = "enablemultissid";
          if (this.getFragmentManager()
              .findFragmentByTag(tag) == null) {
            DialogFragment f =
                new SecondarySsidDialogFragment();
            f.show(this.getFragmentManager(),
                tag);
          }
        }
        return true;
      case R.id.scan_menu_item:
        this.rebuildStatus();
        return true;
    }

    // Items not handled above go to the default handling.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Showing the field refills it from Const.getSsidForUser and overwrites any typed text. The
   * password hint is then recomputed because checkPasswordUnmodified depends on the second-SSID
   * setting.
   */
  public void setCustomSsidVisible(boolean visible) {
    TextView customSsidLabel =
        findViewById(R.id.customSsidLabel);
    EditText customSsidEdit =
        findViewById(R.id.customSsidEdit);

    if (visible) {
      customSsidLabel.setVisibility(View.VISIBLE);
      customSsidEdit.setVisibility(View.VISIBLE);
      customSsidEdit.setText(Const.getSsidForUser(this));
    } else {
      customSsidLabel.setVisibility(View.GONE);
      customSsidEdit.setVisibility(View.GONE);
    }
    this.checkPasswordUnmodified();
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public void onResume() {
    super.onResume();
    int sdk = Build.VERSION.SDK_INT;
    final String enablewifi = "enablewifi";

    // The tag lookup keeps repeated resumes from stacking several WiFi-disabled dialogs.
    if (!this.wifiHelper.isWifiEnabled() &&
        this.getFragmentManager()
            .findFragmentByTag(enablewifi) == null) {
      DialogFragment f =
          new WifiDisabledDialogFragment();
      f.show(this.getFragmentManager(),
          enablewifi);
    }

    final String userowner = "userowner";

    // Stays true below API 19 and when the user service is missing; otherwise only serial number 0
    // counts as the owner and any other serial shows the blocking dialog.
    boolean isUserOwner = true;


    if (sdk > Build.VERSION_CODES.JELLY_BEAN_MR2) {
      UserHandle user = Process.myUserHandle();
      UserManager userManager =
          (UserManager)this.getSystemService(
              Context.USER_SERVICE);
      if (userManager != null) {
        long serialNumber =
            userManager.getSerialNumberForUser(user);
        isUserOwner = (serialNumber == 0);
      }
    }

    if (!isUserOwner && this.getFragmentManager()
        .findFragmentByTag(userowner) == null) {
      DialogFragment f =
          new UserNotOwnerDialogFragment();
      // make the dialog non-cancelable
      f.setCancelable(false);
      f.show(this.getFragmentManager(), userowner);
    }

    // Removing before posting keeps an older pending run from being queued alongside the new one.
    this.handler.removeCallbacks(this.refreshTask);
    this.handler.post(this.refreshTask);
    this.checkPasswordUnmodified();

    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
    filter.addAction("android.net.wifi.STATE_CHANGE");

    this.receiver = new StatusReceiver();

    this.registerReceiver(this.receiver, filter);

    Button installButton =
        this.findViewById(R.id.installButton);
    installButton.setEnabled(this.wifiHelper.isWifiEnabled());
    // Restores the field's visibility from the stored setting; this also refills the SSID field
    // and recomputes the hint.
    this.setCustomSsidVisible(
        Const.isSecondZalnodorSsidSupported(this));
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops pending refresh runs; the null check skips unregistering when no receiver was created.
    this.handler.removeCallbacks(this.refreshTask);
    if (this.receiver != null) {
      this.unregisterReceiver(this.receiver);
    }
  }

  /**
   * Return the activity's live references, so callers share the same controller, task and handler.
   */
  public static WifiController getWifiHelper
      (MainActivity mainActivity) {
    return mainActivity.wifiHelper;
  }

  public static Runnable getRefreshTask(MainActivity act) {
    return act.refreshTask;
  }

  public static Handler getHandler(MainActivity act) {
    return act.handler;
  }

  /**
   * Returns true only when WiFi is on, a configuration exists, the second-SSID option is off, and
   * the username field equals the stored identity ignoring case. An empty field is first filled
   * from a non-empty stored identity. Example: stored "user" and an empty field gives "user", a
   * match, the hint and true; "USER" also matches. A null identity never matches, so the hint is
   * cleared.
   */
  public final boolean checkPasswordUnmodified() {
    EditText uname = findViewById(R.id.userName);
    EditText pw = findViewById(R.id.userPassword);

    if (this.wifiHelper.isWifiEnabled() &&
        this.wifiHelper.isConfigured() &&
        !Const.isSecondZalnodorSsidSupported(this)) {
      //  no username set
      if (uname.getText().length() == 0 &&
          this.wifiHelper.getIdentity() != null &&
          this.wifiHelper.getIdentity().length() > 0) {
        uname.setText(this.wifiHelper.getIdentity());
      }

      if (uname.getText().toString()
          .equalsIgnoreCase(this.wifiHelper.getIdentity())) {
        pw.setHint(this.getString(R.string.password_unmodified));
        return true;
      }
    }
    pw.setHint("");
    return false;
  }

  public static boolean checkPasswordUnmodified
      (MainActivity mainActivity) {
    // Static form used by StatusReceiver.
    return mainActivity.checkPasswordUnmodified();
  }

  /**
   * With WiFi off the list holds one line. With WiFi on it holds the enabled line, the
   * availability line, at most one configuration line, and the connection line.
   */
  public final void rebuildStatus() {
    this.statusAdapter.clear();

    if (!this.wifiHelper.isWifiEnabled()) {
      Spanned msg = Html.fromHtml(
          this.getString(R.string.wifi_not_enabled_notice));

      this.statusAdapter.add(msg);
    } else {
      Spanned wifiEnabled = Html.fromHtml(
          this.getString(R.string.wifi_enabled_notice));
      this.statusAdapter.add(wifiEnabled);

      Spanned msg;
      if (this.wifiHelper.isZalnodorAvailable()) {
        msg = Html.fromHtml(this.getString(R.string.zalnodor_available_notice));
      } else {
        msg = Html.fromHtml(
            this.getString(R.string.zalnodor_unavailable_notice));
      }
      this.statusAdapter.add(msg);

      if (!this.wifiHelper.isConfigured()) {
        msg = Html.fromHtml(
            this.getString(R.string.zalnodor_unconfigured_notice));
        this.statusAdapter.add(msg);
      } else if (this.wifiHelper.isConfigured() &&
          !this.wifiHelper.isZalnodorConfigured()) {
        msg = Html.fromHtml(this.getString(R.string.zalnodor_insecure_config_notice));
        this.statusAdapter.add(msg);
      } else {
        // The good-config line needs the application's in-memory flag, so after a process restart
        // no configuration line appears until an install succeeds again.
        ZalnodorConfigApplication application =
            (ZalnodorConfigApplication) this.getApplication();
        if (application.isConfigured()) {
          msg = Html.fromHtml(
              this.getString(R.string.zalnodor_good_config_notice));
          this.statusAdapter.add(msg);
        }
      }

      boolean connected = false;
      WifiInfo info = this.wifiHelper.wifiManager.getConnectionInfo();
      // Connected means the SSID matches and the IP is non-zero; a matching network whose IP is
      // still 0 is reported as not connected. The formatted IP is only logged.
      if (info != null) {
        // Connected to zalnodor or, when enabled, to the user's second SSID, both compared in
        // quoted form.
        if (info.getSSID().equals(WifiConstants.quotedSsid) ||
            (Const.isSecondZalnodorSsidSupported(this.wifiHelper.context) &&
                info.getSSID().equals("\"" +
              Const.getSsidForUser(this.wifiHelper.context) + "\""))) {
          int ipAddress = this.wifiHelper.wifiManager
              .getConnectionInfo()
              .getIpAddress();
          String ip = Formatter.formatIpAddress(ipAddress);
          Log.v("ZalnodorStatus", "Zalnodor IP: " + ip);

          connected = (ipAddress != 0);
        }
      }

      if (connected) {
        msg =
            Html.fromHtml(this.getString(R.string.zalnodor_connected_notice));
      } else {
        msg = Html.fromHtml(this.getString(R.string.zalnodor_not_connected_notice));
      }

      this.statusAdapter.add(msg);
    }
    this.statusAdapter.notifyDataSetChanged();

    // (re)construct the LinearLayout listview
    LinearLayout statusLinear =
        this.findViewById(R.id.statusLinearLayout);
    // Layouts without statusLinearLayout get null here and use the ListView alone. Otherwise the
    // old rows are removed first so they don't pile up, and each row is created fresh because no
    // view is passed for reuse.
    if (statusLinear != null) {
      statusLinear.removeAllViews();
      for (int x = 0; x < this.statusAdapter.getCount(); x++) {

        View rep = this.statusAdapter.getView(x, null, null);
        statusLinear.addView(rep);
      }
    }
  }

  public static void refreshStatus(MainActivity activity) {
    activity.rebuildStatus();
  }

  public final void showLastInstalled() {
    ZalnodorConfigApplication application =
        (ZalnodorConfigApplication)this.getApplication();

    // Only stored version 1 counts as installed; otherwise the button text and the date view are
    // left as they are.
    if (application.isSettingsInstalled()) {
      Button b = this.findViewById(R.id.installButton);
      b.setText(R.string.reinstall_button_text);
      TextView lastInstallText =
          this.findViewById(R.id.last_install_textview);
      int timestamp = application.getLastSuccessTimeUtc();
      // The seconds are widened to long before multiplying, because 1,700,000,000 × 1000 overflows
      // an int. The date is formatted in the default locale's date style.
      Date date = new Date((long)timestamp * 1000L);

      DateFormat.getDateFormat(this);
      String dateString =
          java.text.DateFormat.getDateInstance().format(date);
      String message = String.format(
          this.getString(R.string.last_installed_format),
          dateString
      );

      lastInstallText.setText(message);
      lastInstallText.setVisibility(View.VISIBLE);
    }
  }
}
