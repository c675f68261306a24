package com.melsavik.digitalclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final SharedPreferences preferences =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The position of the key's row in the settings screen's list. */
	private static int row(ListView list, String key) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				return i;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** Taps the key's row, as a user does, and returns the dialog it opens once it is drawn. */
	static AlertDialog open(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		int row = row(list, key);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void screenHoldsEverySettingWithTheWallpapersDefaultsAndStoresAChosenTheme() throws Exception {
		PreferenceActivity activity = StartWallpaper.settings();
		for (String key : new String[] {"show_seconds", "show_glow", "show_date", "show_day_of_week",
				"color", "bgcolor", "font", "color_shading", "bold_text", "size", "gradient", "theme"}) {
			assertNotNull(key, activity.findPreference(key));
		}
		assertTrue(activity.findPreference("position") instanceof PositionPreference);
		assertEquals(Map.of("show_seconds", true, "show_date", true, "show_day_of_week", true,
				"bold_text", true, "color_shading", false, "font", "default", "show_glow", "none",
				"gradient", "none", "theme", "2"), preferences.getAll());

		open(activity, "theme").getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("1", preferences.getString("theme", "2"));
		assertEquals("Theme 1", activity.findPreference("theme").getSummary());
	}

	@Test
	public void adRowLoadsABannerWithTheUnitId() throws Exception {
		ListView list = StartWallpaper.settings().getListView();
		ViewGroup row = (ViewGroup) list.getAdapter().getView(row(list, "ad"), null, list);
		AdView ad = (AdView) row.getChildAt(row.getChildCount() - 1);
		assertSame(AdSize.BANNER, ReflectionHelpers.getField(ad, "adSize"));
		assertEquals("YOUR_AD_UNIT_ID", ReflectionHelpers.getField(ad, "adUnitId"));
		assertNotNull(ReflectionHelpers.getField(ad, "loadedRequest"));
	}
}
