package zalnodor.wifi;

import android.content.DialogInterface;

/**
 * This class passes the dialog back to the listener of the
 * host activity.
 */
public class ForceScreenlockListener implements DialogInterface.OnClickListener {
    /**
     * Cancelling the mandatory screen lock dialog still reports back to the host listener.
     */
    public final WifiSetupDialogFragment fragment;

    public ForceScreenlockListener(WifiSetupDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Send the button event back to the host activity
        WifiSetupDialogFragment.getListener(fragment).onDialogConfirmed(fragment);
    }
}
