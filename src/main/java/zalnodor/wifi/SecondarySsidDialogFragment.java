/*
 * Builds the yes/no dialog that asks whether to enable a secondary SSID. Yes goes to
 * SecondarySsidConfirmListener, which stores the choice, shows the custom SSID field and rebuilds
 * the options menu. No goes to a listener that does nothing.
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
public class SecondarySsidDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.enable_secondary_ssid_dialog_title)
			   .setMessage(R.string.enable_secondary_ssid_dialog_message)
			   .setPositiveButton(android.R.string.yes, new SecondarySsidConfirmListener(this))
			   .setNegativeButton(android.R.string.no, new SecondarySsidCancelListener(this));

		return builder.create();
	}
}
