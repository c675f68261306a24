/*
 * Shows the wallpaper's preference list, inflated from the settings XML resource once the activity
 * is created.
 */
package com.melsavik.digitalclockwallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, opened by the wallpaper picker: the preferences of res/xml/settings.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
