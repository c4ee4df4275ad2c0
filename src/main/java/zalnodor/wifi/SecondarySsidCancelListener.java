/*
 * Negative-button handler of the secondary SSID dialog; declining leaves the stored setting
 * untouched.
 */
package zalnodor.wifi;

import android.content.DialogInterface;

public class SecondarySsidCancelListener implements DialogInterface.OnClickListener {

	public SecondarySsidCancelListener(SecondarySsidDialogFragment dialogFragment) {
	}

	public void onClick(DialogInterface dialog, int which) {
		// Declining needs no further action.
	}
}
