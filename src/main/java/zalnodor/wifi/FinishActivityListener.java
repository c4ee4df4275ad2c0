package zalnodor.wifi;

import android.content.DialogInterface;

/**
 * This class is called when the user confirms the dialog about
 * not being the owner of the currently logged in user; it
 * finishes the activity.
 *
 */
public class FinishActivityListener implements DialogInterface.OnClickListener {
    /**
     * Quitting finishes the host activity; the fragment must still be attached.
     */
    public final UserNotOwnerDialogFragment fragment;

    public FinishActivityListener(UserNotOwnerDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.getActivity().finish();
    }
}
