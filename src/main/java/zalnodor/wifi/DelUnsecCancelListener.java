/*
 * Negative-button handler for the DelUnsecEdu setup dialog; clicking does nothing beyond letting
 * the dialog close.
 */
package zalnodor.wifi;

import android.content.DialogInterface;

public class DelUnsecCancelListener implements DialogInterface.OnClickListener {

    public DelUnsecCancelListener(WifiSetupDialogFragment dialogFragment) {
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cancelling needs no further action.
    }
}
