/*
 * Negative-button handler of the Wifi-disabled dialog; declining leaves Wifi off and does nothing
 * else.
 */
package zalnodor.wifi;

import android.content.DialogInterface;

public class WifiDisabledCancelListener implements DialogInterface.OnClickListener {

	public WifiDisabledCancelListener(WifiDisabledDialogFragment dialogFragment) {
	}

	public void onClick(DialogInterface dialog, int which) {
		// Declining needs no further action.
	}
}
