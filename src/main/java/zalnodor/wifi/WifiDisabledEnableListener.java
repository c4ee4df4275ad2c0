package zalnodor.wifi;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;

/**
 * This class is called when the user confirms that they want
 * to enable Wifi on their device.
 */
public class WifiDisabledEnableListener implements DialogInterface.OnClickListener {

	public final WifiDisabledDialogFragment dialogFragment;

	public WifiDisabledEnableListener(WifiDisabledDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The application context is used to obtain the WifiManager. The fragment must still be
		// attached when the button is tapped.
		final WifiManager wifimanager = (WifiManager) this.dialogFragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifimanager.setWifiEnabled(true);
	}
}
