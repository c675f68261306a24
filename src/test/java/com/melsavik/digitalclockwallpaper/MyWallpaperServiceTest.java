/*
 * Checks what the running wallpaper draws by starting it through StartWallpaper on a 1080 by 1920
 * shadow canvas. Each test stores preferences and the 12/24-hour system setting, then starts the
 * engine. It advances Robolectric's main looper one second per frame and compares the drawn texts
 * with SimpleDateFormat output for the same moment. The fields hold the current engine, its canvas
 * shadow and the times around the last tick, so start() must run before nextFrame(), and
 * nextFrame() before assertClock or textPaint.
 */
package com.melsavik.digitalclockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {

	private SharedPreferences preferences;
	private WallpaperService.Engine engine;
	private ShadowCanvas screen;
	/**
	 * Wall-clock times taken just before and after a tick, so a frame is accepted whichever side
	 * of a second boundary it was drawn on.
	 */
	private Date before, after;

	@Before
	public void setUp() {
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Every test starts in 12-hour mode, which the theme 2 patterns "hh:mm" and " a" expect;
		// 24-hour tests switch before calling start().
		hourFormat("12");
	}

	private void hourFormat(String hours) {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.TIME_12_24, hours);
	}

	private void start() throws Exception {
		start(StartWallpaper.service());
	}

	/**
	 * Taking the service as an argument lets two engines share one service, as the preview test
	 * needs; the fields then point at the last engine started.
	 */
	private void start(WallpaperService service) {
		engine = StartWallpaper.start(service);
		screen = StartWallpaper.screen(engine);
	}

	/** Lets the wallpaper tick once and returns the texts of the frames drawn meanwhile. */
	private List<String> nextFrame() {
		// Clears earlier draws so the counts and indexes below cover only this tick; without it a
		// visible engine's history would grow by four texts per frame.
		screen.resetCanvasHistory();
		before = new Date();
		// Moves the looper's clock on by one second and runs what falls due, which is where the
		// wallpaper redraws; nothing is drawn if no redraw was posted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		after = new Date();
		List<String> texts = new ArrayList<>();
		// History is in draw order, so index 0 is the time line that textPaint() and the position
		// test read.
		for (int i = 0; i < screen.getTextHistoryCount(); i++) {
			texts.add(screen.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** The frame shows the clock of a moment during the tick, each text in its pattern. */
	private void assertClock(List<String> drawn, String... patterns) {
		// Passes if the frame matches either bracketing moment, e.g. drawn at 10:15:59 when before
		// is 10:15:59 and after is 10:16:00; on failure the message shows the texts actually
		// drawn.
		assertTrue(drawn.toString(), drawn.equals(format(before, patterns))
				|| drawn.equals(format(after, patterns)));
	}

	private static List<String> format(Date date, String... patterns) {
		List<String> texts = new ArrayList<>();
		for (String pattern : patterns) {
			texts.add(new SimpleDateFormat(pattern).format(date));
		}
		return texts;
	}

	private Paint textPaint() {
		// The paint of the first text drawn, the time line.
		return screen.getDrawnTextEvent(0).paint;
	}

	@Test
	public void theme2In12HourModeDrawsTimeSecondsAmPmAndDayWithDate() throws Exception {
		start();
		// With no theme stored the frame has four texts: time, seconds and AM/PM each with a
		// leading space, then day and date joined on one line.
		assertClock(nextFrame(), "hh:mm", " ss", " a", "EEE, MMM d");
		// getDrawnPaint gives the paint of the canvas-wide fill, so this checks the default black
		// background.
		assertEquals(Color.BLACK, screen.getDrawnPaint().getColor());
		assertEquals(Color.GRAY, textPaint().getColor());
		assertNull(textPaint().getShader());
		assertNull(textPaint().getMaskFilter());
		assertEquals(Typeface.DEFAULT, textPaint().getTypeface());
	}

	@Test
	public void theme1In24HourModeDrawsTimeSecondsDayAndDateOnTheirOwnLines() throws Exception {
		hourFormat("24");
		preferences.edit().putString("theme", "1").commit();
		start();
		assertClock(nextFrame(), "HH:mm", " ss", "EEEE", "MMM d");
	}

	@Test
	public void redrawsEverySecondWhileVisibleAndStopsWhenHiddenOrDestroyed() throws Exception {
		start();
		// A visible engine draws exactly four texts on every tick.
		assertEquals(4, nextFrame().size());
		assertEquals(4, nextFrame().size());
		engine.onVisibilityChanged(false);
		// Hiding must stop the tick completely, not just skip a frame.
		assertEquals(0, nextFrame().size());
		engine.onVisibilityChanged(true);
		assertEquals(4, nextFrame().size());
		engine.onDestroy();
		// After onDestroy nothing more is drawn even though the engine was visible.
		assertEquals(0, nextFrame().size());
	}

	@Test
	public void homeScreenClockKeepsTickingAfterThePreviewSurfaceIsDestroyed() throws Exception {
		WallpaperService service = StartWallpaper.service();
		WallpaperService.Engine preview = StartWallpaper.start(service);
		start(service);
		// Hiding the preview and destroying its surface must leave the other engine of the same
		// service drawing four texts each second.
		preview.onVisibilityChanged(false);
		preview.onSurfaceDestroyed(preview.getSurfaceHolder());
		assertEquals(4, nextFrame().size());
		assertEquals(4, nextFrame().size());
	}

	@Test
	public void storedSwitchesPositionAndSizeShapeTheFrame() throws Exception {
		hourFormat("24");
		preferences.edit().putString("theme", "1").putBoolean("show_seconds", false)
				.putBoolean("show_day_of_week", false).putInt("size", 10)
				.putInt("seekOnX", 25).putInt("seekOnY", 75).commit();
		start();
		// Theme 1 without seconds or day of week leaves only the time and the date.
		assertClock(nextFrame(), "HH:mm", "MMM d");
		ShadowCanvas.TextHistoryEvent time = screen.getDrawnTextEvent(0);
		// Position values are percentages of the screen: 1080 * 25 / 100 = 270 across and 1920 *
		// 75 / 100 = 1440 down, matched exactly.
		assertEquals(StartWallpaper.WIDTH * 25 / 100, time.x, 0);
		assertEquals(StartWallpaper.HEIGHT * 75 / 100, time.y, 0);
		// The paint ends at the size of theme 1's date line, a fifth of the time's 10 * 5 px.
		assertEquals(10f, time.paint.getTextSize(), 0);
	}

	@Test
	public void theme2DateLineFollowsTheDayAndDateSwitches() throws Exception {
		preferences.edit().putBoolean("show_date", false).commit();
		start();
		// In theme 2, show_date off leaves the short day name alone on the last line.
		assertClock(nextFrame(), "hh:mm", " ss", " a", "EEE");
		// Changed after start, so the next frame must follow the stored switches without
		// restarting the engine.
		preferences.edit().putBoolean("show_date", true).putBoolean("show_day_of_week", false).commit();
		assertClock(nextFrame(), "hh:mm", " ss", " a", "MMM d");
	}

	@Test
	public void storedColoursFontAndEffectsShapeThePaint() throws Exception {
		preferences.edit().putInt("color", Color.RED).putInt("bgcolor", Color.BLUE)
				.putBoolean("color_shading", true)
				.putString("gradient", "linear").putString("show_glow", "outer")
				.putString("font", "digital").commit();
		start();
		nextFrame();
		// The stored bgcolor replaces the default black fill.
		assertEquals(Color.BLUE, screen.getDrawnPaint().getColor());
		Paint paint = textPaint();
		// With color_shading on, the text paint's own colour is not the stored red: a channel of
		// 255 is expected as 127.
		assertEquals(Color.rgb(127, 0, 0), paint.getColor());
		assertTrue(paint.getShader() instanceof LinearGradient);
		assertTrue(paint.getMaskFilter() instanceof BlurMaskFilter);
		// The "digital" font choice loads the typeface from the DSDIGI.TTF asset.
		assertEquals("DSDIGI.TTF", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
	}
}
