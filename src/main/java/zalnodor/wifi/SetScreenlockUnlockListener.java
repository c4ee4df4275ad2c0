package zalnodor.wifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * This class starts the credential storage unlock activity so that
 * the user can set up a screen lock.
 */
public class SetScreenlockUnlockListener implements DialogInterface.OnClickListener {
    public final WifiSetupDialogFragment fragment;

    public SetScreenlockUnlockListener(WifiSetupDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // Request code 37 identifies this result. A missing activity on the device is logged
            // and ignored.
            fragment.startActivityForResult(new Intent("com.android.credentials.UNLOCK"), 37);
        } catch (Exception e) {
            Log.d("ContentValues", "No UNLOCK activity: " + e.getMessage());
        }
    }
}
