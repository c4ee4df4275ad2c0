package zalnodor.wifi;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;

import de.fu.zedat.ZalnodorConfig.R;

/**
 * Asks whether Wi-Fi should be switched on; only "yes" acts.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WifiDisabledDialogFragment extends a.g.a.d {
	@Override
	public Dialog h(Bundle savedInstanceState) {
		super.h(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(e());

		builder.setTitle(R.string.wifi_not_enabled_dialog_title)
			   .setMessage(R.string.wifi_not_enabled_dialog_message)
			   .setPositiveButton(android.R.string.yes, new WifiDisabledEnableListener(this))
			   .setNegativeButton(android.R.string.no, new WifiDisabledCancelListener(this));

		return builder.create();
	}
}
