/*
 * Drives the settings screen as a user would: the activity is started through StartWallpaper as
 * the picker starts it, rows are tapped by preference key, widgets in the opened dialog are
 * changed, and OK or Cancel is pressed. Each result is then read back from the default shared
 * preferences, the same store the wallpaper engine is tested against. open() and press() idle the
 * main looper so dialogs are shown and dismissed before the next step. open() is package-visible
 * so other tests can reach a dialog by key.
 */
package com.melsavik.digitalclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;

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

	/**
	 * Read only after the screen has acted, so every test sees what the activity itself wrote.
	 */
	private final SharedPreferences preferences =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** The position of the key's row in the settings screen's list. */
	private static int row(ListView list, String key) {
		// Scans the adapter linearly; every item is taken to be a Preference, or the cast fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				return i;
			}
		}
		// Fails with the missing key instead of returning an index that would click the wrong row.
		throw new AssertionError("no row for " + key);
	}

	/** Taps the key's row, as a user does, and returns the dialog it opens once it is drawn. */
	static AlertDialog open(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		int row = row(list, key);
		// Builds the row's view and clicks it with the row as both position and id, the way a
		// ListView reports a tap.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Runs the queued main-thread work so the dialog is shown before it is fetched; its
		// buttons exist only once shown.
		ShadowLooper.idleMainLooper();
		// The most recent dialog is taken to be the one just opened, and must be an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's OK or Cancel button and lets the dialog close. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Lets the button's handler run and the dialog close before the test reads preferences.
		ShadowLooper.idleMainLooper();
	}

	/** Drags the wheel's pointer from the top, where it starts, to the right, where it is red. */
	private static void dragToRed(AlertDialog dialog) {
		ColorPicker picker = dialog.findViewById(R.id.picker);
		// Half the width is used as the wheel's centre on both axes, which takes the picker to be
		// square.
		float centre = picker.getWidth() / 2f;
		// The pointer starts this far below the wheel's top edge.
		float top = picker.getResources().getDimension(R.dimen.color_pointer_halo_radius)
				+ picker.getResources().getDimension(R.dimen.color_wheel_thickness);
		long now = SystemClock.uptimeMillis();
		// The gesture must begin on the pointer for the picker to follow the moves that come
		// after.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre, top, 0));
		for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// Moves to the right edge at the middle height, the point of the wheel where the test
			// expects red, then lifts there so the pick is final.
			picker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, centre * 2, centre, 0));
		}
	}

	@Test
	public void clockColourPickedOnTheWheelIsStoredOnOkAndKeptOnCancel() throws Exception {
		PreferenceActivity activity = StartWallpaper.settings();
		AlertDialog dialog = open(activity, "color");
		dragToRed(dialog);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, preferences.getInt("color", 0));

		dialog = open(activity, "color");
		((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.BLUE);
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancel must leave the red stored on the first pass.
		assertEquals(Color.RED, preferences.getInt("color", 0));
	}

	@Test
	public void backgroundColourPickedOnTheWheelIsStoredOnOk() throws Exception {
		AlertDialog dialog = open(StartWallpaper.settings(), "bgcolor");
		dragToRed(dialog);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, preferences.getInt("bgcolor", 0));
	}

	@Test
	public void sizeBarIsStoredOnOkAndTheBoxResetsItTo30() throws Exception {
		PreferenceActivity activity = StartWallpaper.settings();
		AlertDialog dialog = open(activity, "size");
		((SeekBar) dialog.findViewById(R.id.seekBarSize)).setProgress(70);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(70, preferences.getInt("size", 0));

		dialog = open(activity, "size");
		// Ticking checkBox1 must reset the size to 30 when OK is pressed afterwards.
		dialog.findViewById(R.id.checkBox1).performClick();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(30, preferences.getInt("size", 0));
	}

	@Test
	public void positionBarsAreStoredOnOkAndTheBoxCentresThem() throws Exception {
		PreferenceActivity activity = StartWallpaper.settings();
		AlertDialog dialog = open(activity, "position");
		((SeekBar) dialog.findViewById(R.id.seekBar1)).setProgress(20);
		((SeekBar) dialog.findViewById(R.id.seekBar2)).setProgress(80);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// seekBar1 feeds seekOnX and seekBar2 seekOnY.
		assertEquals(20, preferences.getInt("seekOnX", 0));
		assertEquals(80, preferences.getInt("seekOnY", 0));

		dialog = open(activity, "position");
		dialog.findViewById(R.id.checkBox1).performClick();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// The box resets both axes to 50, the middle of the screen.
		assertEquals(50, preferences.getInt("seekOnX", 0));
		assertEquals(50, preferences.getInt("seekOnY", 0));
	}

	@Test
	public void screenHoldsEverySettingWithTheWallpapersDefaultsAndStoresAChosenTheme() throws Exception {
		PreferenceActivity activity = StartWallpaper.settings();
		for (String key : new String[] {"show_seconds", "show_glow", "show_date", "show_day_of_week",
				"color", "bgcolor", "font", "color_shading", "bold_text", "size", "gradient", "theme"}) {
			assertNotNull(key, activity.findPreference(key));
		}
		// The position row must be this app's PositionPreference, not a stock preference.
		assertTrue(activity.findPreference("position") instanceof PositionPreference);
		// The store must hold exactly these entries after the screen opens: colours, size and
		// position stay unstored until a user picks them, and theme defaults to "2".
		assertEquals(Map.of("show_seconds", true, "show_date", true, "show_day_of_week", true,
				"bold_text", true, "color_shading", false, "font", "default", "show_glow", "none",
				"gradient", "none", "theme", "2"), preferences.getAll());

		// Clicks the first choice of the theme list dialog, which must store "1" and update the
		// row's summary.
		open(activity, "theme").getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("1", preferences.getString("theme", "2"));
		assertEquals("Theme 1", activity.findPreference("theme").getSummary());
	}

	@Test
	public void adRowLoadsABannerWithTheUnitId() throws Exception {
		ListView list = StartWallpaper.settings().getListView();
		ViewGroup row = (ViewGroup) list.getAdapter().getView(row(list, "ad"), null, list);
		// The banner is taken to be the last child of the ad row's view.
		AdView ad = (AdView) row.getChildAt(row.getChildCount() - 1);
		// The AdView keeps what it was given in private fields with no getters, so they are read
		// by reflection; a non-null loadedRequest proves loadAd was called.
		assertSame(AdSize.BANNER, ReflectionHelpers.getField(ad, "adSize"));
		assertEquals("YOUR_AD_UNIT_ID", ReflectionHelpers.getField(ad, "adUnitId"));
		assertNotNull(ReflectionHelpers.getField(ad, "loadedRequest"));
	}
}
