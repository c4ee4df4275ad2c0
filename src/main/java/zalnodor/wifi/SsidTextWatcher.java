/*
 * Saves the custom SSID as the user types. After every edit, the whole text of the watched field
 * is written to the private "defaultPreferences" file under "customSsid", replacing the previous
 * value.
 */
package zalnodor.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.fu.zedat.ZalnodorConfig.MainActivity;

public class SsidTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final EditText editText;

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from editText rather than from the Editable argument. apply stores it
        // in memory at once and writes it to disk in the background, so the last edit wins.
        SharedPreferences defaultPreferences = activity.getSharedPreferences("defaultPreferences", Context.MODE_PRIVATE);
        defaultPreferences.edit()
                .putString("customSsid", editText.getText().toString())
                .apply();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public SsidTextWatcher(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }
}
