/*
 * Builds the yes/no dialog shown when Wifi is off. Yes goes to WifiDisabledEnableListener, which
 * turns Wifi on through WifiManager. No goes to a listener that does nothing.
 */
package zalnodor.wifi;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

import de.fu.zedat.ZalnodorConfig.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WifiDisabledDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.wifi_not_enabled_dialog_title)
			   .setMessage(R.string.wifi_not_enabled_dialog_message)
			   .setPositiveButton(android.R.string.yes, new WifiDisabledEnableListener(this))
			   .setNegativeButton(android.R.string.no, new WifiDisabledCancelListener(this));

		return builder.create();
	}
}
