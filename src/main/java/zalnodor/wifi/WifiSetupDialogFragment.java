/*
 * One dialog class covers four setup problems, chosen by the "forceMode" string that newInstance
 * stores in the arguments and onCreateDialog reads back. Each mode gets its own title, message and
 * pair of button listeners. The removal modes open the system Wifi settings, the screen-lock modes
 * start the credential unlock screen, and ForceScreenlock's cancel button reports to the host. The
 * host must implement NoticeDialogListener, because onAttach casts it and fails otherwise.
 */
package zalnodor.wifi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import de.fu.zedat.ZalnodorConfig.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WifiSetupDialogFragment extends DialogFragment {

    /**
     * Set in onAttach; ForceScreenlockListener reads it through getListener when its button is
     * pressed.
     */
    public NoticeDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public  interface NoticeDialogListener {
        public void onDialogConfirmed(DialogFragment dialog);
    }

    /**
     * Returns null if the fragment has not been attached yet.
     */
    public static NoticeDialogListener getListener(WifiSetupDialogFragment fragment){
        return fragment.listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String forceMode;

        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must come from newInstance; without them getArguments returns null and this
        // line throws a NullPointerException.
        forceMode = args.getString("forceMode");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);

        // A mode matching no branch yields a dialog with only the icon, and no title, message or
        // buttons.
        if(forceMode.equals("DelBrokenEdu")){
            builder.setTitle(R.string.setup_failed)
                    .setMessage(R.string.setup_remove_other_zalnodor)
                    .setPositiveButton(R.string.cont, new DelBrokenOpenSettingsListener(this))
                    .setNegativeButton(R.string.cancel, new DelBrokenCancelListener(this));
        }
        else if(forceMode.equals("DelUnsecEdu")){
            builder.setTitle(R.string.setup_failed)
                    .setMessage(R.string.setup_remove_unsec_zalnodor)
                    .setPositiveButton(R.string.cont, new DelUnsecOpenSettingsListener(this))
                    .setNegativeButton(R.string.cancel, new DelUnsecCancelListener(this));
        }
        else if(forceMode.equals("SetScreenlock")){
            Log.d("ContentValues","DEBUG: SetScreenlock");
            builder.setTitle(R.string.setup_screen_lock_title)
                    .setMessage(R.string.setup_screen_lock_message)
                    .setPositiveButton(R.string.cont, new SetScreenlockUnlockListener(this))
                    .setNegativeButton(R.string.cancel, new SetScreenlockCancelListener(this));
        }
        else if(forceMode.equals("ForceScreenlock")){
            Log.d("ContentValues","DEBUG: ForceScreenlock");
            // Unlike the other modes, the cancel button here is not a no-op: it calls the host's
            // onDialogConfirmed, so the host is notified even when the user cancels.
            builder.setTitle(R.string.setup_screen_lock_title)
                    .setMessage(R.string.setup_mandatory_screen_lock_message)
                    .setPositiveButton(R.string.cont, new ForceScreenlockUnlockListener(this))
                    .setNegativeButton(R.string.cancel, new ForceScreenlockListener(this));
        }

        return builder.create();
    }

    /**
     * Use this instead of the constructor, because fragment arguments are restored when the
     * fragment is recreated, so the mode is kept.
     */
    public static WifiSetupDialogFragment newInstance(String forceMode) {
        WifiSetupDialogFragment f = new WifiSetupDialogFragment();

        // Supply the mode as an argument.
        Bundle args = new Bundle();
        args.putString("forceMode",forceMode);

        f.setArguments(args);

        return f;
    }
}
