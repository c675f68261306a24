/*
 * Starts the wallpaper the way the system does and gives tests the pieces: the service found
 * through the package manager, an engine brought through the framework's lifecycle calls on a 1080
 * by 1920 canvas, that canvas's shadow, and the settings activity named in the wallpaper's
 * metadata. Tests call service(), then start(service) for each engine, then screen(engine), then
 * idle the main looper to make frames. The two @Test methods only print what they see.
 */
package com.melsavik.digitalclockwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the live wallpaper the way the wallpaper picker does, in Robolectric, and prints the texts
 * each frame draws for three seconds; then opens its settings screen and prints its rows. Not a
 * test: run it with {@code mvn -B -q test -Dtest=StartWallpaper}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

	/**
	 * Tests derive expected positions from these, e.g. 25% of WIDTH is 270.
	 */
	static final int WIDTH = 1080, HEIGHT = 1920;

	/**
	 * Finds the live wallpaper in the manifest as the picker does, creates its service and engine,
	 * gives the engine a surface and makes it visible.
	 */
	static WallpaperService.Engine start() throws Exception {
		return start(service());
	}

	static WallpaperService service() throws Exception {
		WallpaperInfo info = wallpaperInfo();
		// Builds whichever class the manifest names; create() runs its onCreate before any engine
		// is made.
		return Robolectric.buildService(
				Class.forName(info.getServiceName()).asSubclass(WallpaperService.class)).create().get();
	}

	/** Creates one more engine of the service, as the picker's preview and the home screen do. */
	static WallpaperService.Engine start(WallpaperService service) {
		// Each call makes a new engine, so a preview and a home screen engine can share one
		// service.
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// The engine's holder allows lockCanvas only when this flag is set, and the canvas is
		// needed next.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// Sizes the canvas's shadow before the engine draws; screen() relies on the holder handing
		// out this same canvas on each lock, so its draw history is the one tests read.
		Canvas canvas = holder.lockCanvas();
		ShadowCanvas screen = shadowOf(canvas);
		screen.setWidth(WIDTH);
		screen.setHeight(HEIGHT);
		holder.unlockCanvasAndPost(canvas);
		// The order the framework uses: create, surface created, surface sized, then visible,
		// which is what starts the ticking.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static WallpaperInfo wallpaperInfo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Takes the first service answering the wallpaper intent; metadata is requested because
		// WallpaperInfo parses it, and get(0) throws if none is declared.
		ResolveInfo found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		// Refuses a service not guarded by BIND_WALLPAPER, which the system requires of wallpaper
		// services.
		if (!Manifest.permission.BIND_WALLPAPER.equals(found.serviceInfo.permission)) {
			throw new SecurityException(found.serviceInfo.name + " lacks BIND_WALLPAPER");
		}
		// Parses the wallpaper's metadata XML and may throw if that is missing or malformed.
		return new WallpaperInfo(app, found);
	}

	/**
	 * Starts the settings activity the wallpaper description names, as the picker's Settings button
	 * does.
	 */
	static PreferenceActivity settings() throws Exception {
		WallpaperInfo info = wallpaperInfo();
		Intent intent = new Intent().setClassName(info.getPackageName(), info.getSettingsActivity());
		// setup() takes the activity through create, start and resume, so its preference list is
		// built on return.
		return Robolectric.buildActivity(Class.forName(info.getSettingsActivity())
				.asSubclass(PreferenceActivity.class), intent).setup().get();
	}

	static ShadowCanvas screen(WallpaperService.Engine engine) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		// Locked and posted at once only to reach the canvas whose shadow records the engine's
		// draws.
		Canvas canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void run() throws Exception {
		WallpaperService.Engine engine = start();
		ShadowCanvas screen = screen(engine);
		for (int frame = 1; frame <= 3; frame++) {
			screen.resetCanvasHistory();
			// Sleeps in real time so the printed clock actually changes between frames; the
			// looper's one-second idle then runs the redraw.
			Thread.sleep(1000);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			System.out.println("frame " + frame + ", background #"
					+ Integer.toHexString(screen.getDrawnPaint().getColor()));
			for (int i = 0; i < screen.getTextHistoryCount(); i++) {
				ShadowCanvas.TextHistoryEvent text = screen.getDrawnTextEvent(i);
				System.out.println("  \"" + text.text + "\" at (" + text.x + ", " + text.y + ")");
			}
		}
		// Hides, then destroys, so the engine stops ticking before the test ends.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	/** Prints each row of the settings screen: its title and its summary or stored value. */
	@Test
	public void printSettings() throws Exception {
		ListView list = settings().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Preference row = (Preference) list.getAdapter().getItem(i);
			ViewGroup view = (ViewGroup) list.getAdapter().getView(i, null, list);
			// Rows without a summary show their stored value, which is null until something was
			// stored.
			Object value = row.getSummary() != null ? row.getSummary()
					: row.getSharedPreferences().getAll().get(row.getKey());
			View last = view.getChildAt(view.getChildCount() - 1);
			// The ad row is told apart by an AdView as its last child and printed by class name
			// instead of a title.
			System.out.println((last instanceof AdView ? "ad row: " + last.getClass().getName() + " (stand-in)"
					: row.getTitle() + (value != null ? ": " + value : "")));
		}
	}
}
