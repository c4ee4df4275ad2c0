// Stand-in for the support library's DialogFragment, named as the app's code names it.
// It hands on to the framework's android.app.DialogFragment.
package a.g.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d extends DialogFragment {
    /** Whether the dialog can be cancelled; read when it is shown. */
    public boolean aa = true;
    /** The dialog, once created. */
    public Dialog da;
    /** The arguments. */
    public Bundle i;

    /** Shows the dialog under the tag. */
    public void a(FragmentManagerStandIn manager, String tag) {
        setCancelable(aa);
        show(manager.manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        i = getArguments();
        da = h(savedInstanceState);
        return da;
    }

    /** onCreateDialog. */
    public Dialog h(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        a(activity);
    }

    /** onAttach. */
    public void a(Activity activity) {
        super.onAttach(activity);
    }

    /** The host activity. */
    public Activity e() {
        return getActivity();
    }

    /** Sets the arguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public Resources o() {
        return getResources();
    }
}
