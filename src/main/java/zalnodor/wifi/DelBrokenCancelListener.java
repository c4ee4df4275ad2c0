/*
 * Negative-button handler for the DelBrokenEdu setup dialog; clicking does nothing beyond letting
 * the dialog close.
 */
package zalnodor.wifi;

import android.content.DialogInterface;

public class DelBrokenCancelListener implements DialogInterface.OnClickListener {

    public DelBrokenCancelListener(WifiSetupDialogFragment dialogFragment) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cancelling needs no further action.
    }
}
