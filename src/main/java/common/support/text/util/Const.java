package common.support.text.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the second-SSID setting and the stored SSID in "defaultPreferences".
 */
public class Const {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("defaultPreferences", Context.MODE_PRIVATE);
	}

	public static boolean isSecondZalnodorSsidSupported(Context context) {
		// False until something stores the flag.
		return preferences(context).getBoolean("secondZalnodorSsidSupported", false);
	}

	public static void setIsSecondZalnodorSsidSupported(Context context, boolean supported) {
		// commit() writes synchronously, so a read straight after sees the new value.
		preferences(context).edit().putBoolean("secondZalnodorSsidSupported", supported).commit();
	}

	/** The SSID that SsidTextWatcher stores, without quotes; empty when none was entered. */
	public static String getSsidForUser(Context context) {
		return preferences(context).getString("customSsid", "");
	}
}
