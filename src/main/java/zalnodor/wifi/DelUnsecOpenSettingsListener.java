package zalnodor.wifi;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * This class opens the system Wifi settings so that the user
 * can remove the unsecured zalnodor network.
 */
public class DelUnsecOpenSettingsListener implements DialogInterface.OnClickListener {
    /**
     * The settings screen is started through the fragment, so the fragment must still be attached
     * when the button is tapped.
     */
    public final WifiSetupDialogFragment fragment;

    public DelUnsecOpenSettingsListener(WifiSetupDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Open the Wifi settings
        final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        fragment.startActivity(intent);
    }
}
