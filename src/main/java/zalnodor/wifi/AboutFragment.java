package zalnodor.wifi;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fu.zedat.ZalnodorConfig.R;

/**
 * This is the "About" fragment.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AboutFragment extends DialogFragment {

    /**
     * Builds the about view. The about text is a format string whose single placeholder receives
     * the version name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set title
        getDialog().setTitle(R.string.about_fragment_title);

        // Do set content
        View view = inflater.inflate(R.layout.about_dialog, container, false);

        // Set linked HTML
        TextView tv = view.findViewById(R.id.about_textbox);
        // Needed so that links in the HTML text can be tapped; without a movement method they
        // render but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String aboutText = getResources().getString(R.string.about_box_text);

        // Version name of this app, null if it cannot be looked up
        Context context = getActivity();
        // Stays null when the package lookup fails, so the formatted text then shows "null" in
        // place of the version.
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The format placeholder is filled first and the result is then handed on as one string
        // in legacy mode.
        tv.setText(Html.fromHtml(String.format(aboutText, versionName), Html.FROM_HTML_MODE_LEGACY));

        return view;
    }
}
