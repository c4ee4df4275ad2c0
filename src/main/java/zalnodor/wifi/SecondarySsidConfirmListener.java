package zalnodor.wifi;

import android.content.DialogInterface;

import common.support.text.util.Const;
import de.fu.zedat.ZalnodorConfig.MainActivity;

/**
 * This class is called when the user confirms that they enable the
 * secondary (custom) SSID for zalnodor.
 */
public class SecondarySsidConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * Both the preference write and the activity cast rely on the fragment being attached to a
	 * MainActivity.
	 */
	public final SecondarySsidDialogFragment dialogFragment;

	public SecondarySsidConfirmListener(SecondarySsidDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		Const.setIsSecondZalnodorSsidSupported(dialogFragment.getActivity(), true);

		MainActivity activity = (MainActivity) dialogFragment.getActivity();
		activity.setCustomSsidVisible(true);
		
		// Rebuild the options menu
		activity.invalidateOptionsMenu();
	}
}
