/*
 * Holds the install state: a configured flag that lasts for the process, plus a settings version
 * and the last success time in seconds, both kept in the private "defaultPreferences" store and
 * written together by recordInstall.
 */
package de.fu.zedat.ZalnodorConfig;

import android.app.Application;
import android.content.SharedPreferences;

public class ZalnodorConfigApplication extends Application {
	public boolean configured;

	public ZalnodorConfigApplication() {
		this.configured = false;
	}

	public int getLastSuccessTimeUtc() {
		SharedPreferences pref = getSharedPreferences(
		    "defaultPreferences", MODE_PRIVATE);
		return pref.getInt("lastSuccessTimeUtc", 0);
	}

	public boolean isSettingsInstalled() {
		SharedPreferences pref = getSharedPreferences("defaultPreferences",
		    MODE_PRIVATE);
		int version = pref.getInt("installedSettingsVersion", 0);
		// A missing key reads as 0, so the app counts as not installed until recordInstall runs.
		return version == 1;
	}

	public void recordInstall() {
		SharedPreferences pref = getSharedPreferences(
		    "defaultPreferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("installedSettingsVersion", 1);
		// Epoch seconds cast to int; commit writes to disk before returning.
		editor.putInt("lastSuccessTimeUtc",
		    (int) (System.currentTimeMillis() / 1000L));
		editor.commit();
	}

	public boolean isConfigured() {
		return this.configured;
	}

	public void markConfigured() {
		this.configured = true;
	}
}
