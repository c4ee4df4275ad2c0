/*
 * Keeps the password field's hint current while the username is typed. Each finished edit hands
 * the stored activity to MainActivity.checkPasswordUnmodified, and the other two callbacks do
 * nothing.
 */
package zalnodor.wifi.config.helper;

import android.text.Editable;
import android.text.TextWatcher;

import de.fu.zedat.ZalnodorConfig.MainActivity;

/**
 * Rechecks the password hint after every edit of the username.
 */
public class UsernameTextWatcher implements TextWatcher {
    /**
     * Set once in the constructor and passed unchanged on every edit.
     */
    public final MainActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
        MainActivity.checkPasswordUnmodified(activity);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public UsernameTextWatcher(MainActivity activity) {
        this.activity = activity;
    }
}
