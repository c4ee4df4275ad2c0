package zalnodor.wifi;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;

import de.fu.zedat.ZalnodorConfig.R;

/**
 * This is a dialog fragment that is shown when the user
 * is not the owner of the device.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserNotOwnerDialogFragment extends DialogFragment {
    /**
     * This dialog offers only a quit button, so leaving the app is the sole choice given.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.user_not_owner_dialog_title)
                .setMessage(R.string.user_not_owner_dialog_message)
                .setNegativeButton(R.string.quit, new FinishActivityListener(this));

        return builder.create();
    }
}
