/*
 * Positive-button handler of the ForceScreenlock dialog that starts the credential storage unlock
 * screen, with results returned to the fragment under request code 37.
 */
package zalnodor.wifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class ForceScreenlockUnlockListener implements DialogInterface.OnClickListener{

	public final WifiSetupDialogFragment fragment;

	public ForceScreenlockUnlockListener(WifiSetupDialogFragment dialogFragment) {
		fragment = dialogFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Start the credential storage unlock activity
		try {
			// If no activity handles the action, the exception is only logged and nothing else
			// happens.
			fragment.startActivityForResult(new Intent("com.android.credentials.UNLOCK"),37);
		}catch(Exception e){
			Log.d("ContentValues", "No UNLOCK activity: " + e.getMessage());
		}
	}

}
