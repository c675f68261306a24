/*
 * Draws a digital clock as a live wallpaper and redraws it about once a second. Each engine gets
 * Android lifecycle and scroll callbacks, and each one calls iteration() to schedule the next tick
 * and drawFrame() to paint. drawFrame() reads the canvas size first, then calls settings().
 * settings() reloads every preference and rebuilds the colours, shader, glow filter, typeface and
 * clock position. Those values are kept in fields of the outer service, so all engines share them.
 * Each frame builds a fresh Paint and draws the time, then the seconds, AM/PM, weekday and date,
 * sized and placed relative to the time.
 */
package com.melsavik.digitalclockwallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyWallpaperService extends WallpaperService {
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the service, and
	 * posted frames run there. Every engine posts to it, and each engine removes only its own
	 * drawRunnable.
	 */
	private final Handler mHandler = new Handler();
	Context context;
	int seekOnX, seekOnY;
	/**
	 * These starting values only apply until the first frame, because settings() overwrites them
	 * from preferences before each draw.
	 */
	private float fontSize = 180;
	private String imagepath;
	private String gradient = "none";
	int last_size = 30;
	Paint mPaint;
	boolean isShowSeconds = true, isShowDate = true, isShowDay = true;
	int colorCode = Color.WHITE;
	String font = "default";
	boolean isShading = false;
	String glow_blur = "normal";
	boolean isBold = false;
	int bgcolor = Color.BLACK;
	float mXPosition, mYPosition;
	SimpleDateFormat dateFormat;
	int brightness, halfBrightness;
	Typeface typeface;
	Shader shader;
	MaskFilter maskFilter;
	int theme = 2;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperServiceEngine();
	}

	public class MyWallpaperServiceEngine extends Engine {
		/**
		 * Runs once per tick. iteration() posts the next tick before drawFrame() paints, and
		 * drawFrame() reschedules again at its end.
		 */
		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				iteration();
				drawFrame();
			}
		};
		int width, height;
		// Each engine (the picker's preview, the home screen) is shown and hidden on its own.
		boolean mVisible = true;
		public MyWallpaperServiceEngine() {
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(drawRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Stored so that iteration() and the end of drawFrame() stop rescheduling while the
			// wallpaper is hidden.
			mVisible = visible;
			if (visible) {
				iteration();
				drawFrame();
			} else {
				mHandler.removeCallbacks(drawRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mVisible = true;
			iteration();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			iteration();
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(drawRunnable);
		}

		/**
		 * Redraws on each home-screen scroll, but the offsets are ignored, so the clock stays
		 * fixed on screen.
		 */
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixelOffset, int yPixelOffset) {
			iteration();
			drawFrame();
		}

		protected void iteration() {
			// Removing any pending post first keeps at most one tick queued, even when several
			// callbacks call this within the same second.
			mHandler.removeCallbacks(drawRunnable);
			if (mVisible) {
				mHandler.postDelayed(drawRunnable, 1000);
			}
		}

		@SuppressLint({ "SimpleDateFormat", "NewApi" })
		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;

			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// Width and height are read before settings(), which places the clock by them.
					width = canvas.getWidth();
					height = canvas.getHeight();
					settings();
					// The surface is cleared and then fully painted with the background colour, so
					// nothing from the previous frame remains.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					Paint bgPaint = new Paint();
					bgPaint.setColor(bgcolor);
					bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

					canvas.drawPaint(bgPaint);

					mPaint = new Paint();
					mPaint.setAntiAlias(true);
					mPaint.setDither(true);
					mPaint.setStrokeWidth(0);

					if(typeface != null){
						mPaint.setTypeface(typeface);
					}


					mPaint.setStrokeJoin(Paint.Join.ROUND);
					mPaint.setStrokeCap(Paint.Cap.ROUND);
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setColor(colorCode);
					mPaint.setTextSize(fontSize);
					mPaint.setUnderlineText(false);

					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try {
							mPaint.setTextLocale(Locale.getDefault());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Halves each channel, e.g. white (255,255,255) becomes (127,127,127). It
					// replaces the text colour only when shading is on.
					halfBrightness = android.graphics.Color.rgb(Color.red(colorCode) / 2,
				                  Color.green(colorCode) / 2,
				                  Color.blue(colorCode) / 2);

					if(maskFilter!=null)
						mPaint.setMaskFilter(maskFilter);

					if(isBold)
						mPaint.setFakeBoldText(true);

					if(shader != null)
						mPaint.setShader(shader);

					 if(isShading)
						 mPaint.setColor(halfBrightness);


					if(typeface!=null)
						mPaint.setTypeface(typeface);

					Date d = new Date();

					// hh gives a 12-hour clock, e.g. 13:05 shows as 01:05, with AM/PM drawn
					// separately below.
					if(!DateFormat.is24HourFormat(context)){
						dateFormat = new SimpleDateFormat("hh:mm");
					}
					else{
						dateFormat = new SimpleDateFormat("HH:mm");
					}

					//WATCH

					float x = mXPosition;
					// ascent is negative, so this moves the baseline down to centre the text on
					// mYPosition. With ascent -100 and descent 30, y = mYPosition + 35.
					float y = mYPosition - (mPaint.descent() + mPaint.ascent()) / 2;

					// Measuring a fixed string keeps the seconds column from moving as the digits
					// change, in proportional fonts.
					float halfTimeWidth = mPaint.measureText("00:00") / 2;
					// Taken at full size, before the text shrinks, so the small lines are placed
					// relative to the large time.
					float mPaintDes = mPaint.descent();
					float mPaintAsc = mPaint.ascent();
					float textSpan = mPaint.descent() + mPaint.ascent();

					if(theme == 1){
						canvas.drawText(dateFormat.format(d), x, y, mPaint);
					}
					else{
						mPaint.setUnderlineText(true);
						canvas.drawText(dateFormat.format(d), x, y, mPaint);
					}

					mPaint.setUnderlineText(false);

					mPaint.setTextSize(fontSize / 6);

					if(isShowSeconds){
						// Drawn at one sixth of the size, right of the time and slightly below the
						// baseline. With size 150 the text is 25 px, about 20 px past the time's
						// right edge.
						canvas.drawText(new SimpleDateFormat(" ss").format(d), x + halfTimeWidth  + 20, y + mPaintDes / 2, mPaint);
					}

					if(!DateFormat.is24HourFormat(context)){
						// textSpan is negative, so AM/PM sits above the baseline, stacked over the
						// seconds.
						canvas.drawText(new SimpleDateFormat(" a").format(d), x + halfTimeWidth  + 20, y + textSpan - mPaintDes / 2, mPaint);
					}

					// This layout puts the weekday above the time at y + ascent and the short date
					// below at y + 2×descent, both at one fifth of the size.
					if(theme == 1){
						mPaint.setTextSize(fontSize / 5);
						dateFormat = new SimpleDateFormat("EEEE");
						if(isShowDay)
						canvas.drawText(dateFormat.format(d), x, (int) (y + mPaintAsc), mPaint);

						dateFormat = new SimpleDateFormat("MMM d");
						y = (int) (y + 2 * mPaintDes);

						if(isShowDate)
						canvas.drawText(dateFormat.format(d), x, y, mPaint);
					}
					else{
						// Any other theme underlines the time and draws day and date together on
						// one line below it, at one quarter of the size.
						mPaint.setTextSize(fontSize / 4);
						if(isShowDay){
							if(isShowDate)
								dateFormat = new SimpleDateFormat("EEE, MMM d");
							else
								dateFormat = new SimpleDateFormat("EEE");
						}
						else{
							// With both day and date switched off, the date line is left empty.
							if(isShowDate)
								dateFormat = new SimpleDateFormat("MMM d");
							else
								dateFormat = new SimpleDateFormat("");
						}

						y = (int) (y + 2 * mPaintDes);
						canvas.drawText(dateFormat.format(d), x, y, mPaint);
					}

				}
			} finally {
				if (canvas != null){
					try{
						holder.unlockCanvasAndPost(canvas);}
					catch(Exception e){}}
			}

			// Rescheduling after every paint keeps the once-a-second loop going, whichever
			// callback started this frame.
			mHandler.removeCallbacks(drawRunnable);
			if (mVisible) {
				iteration();
			}
		}

		void settings() {

			// All preferences are reread on each frame, so a change shows by the next tick without
			// a change listener.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			isShowSeconds = preferences.getBoolean("show_seconds", true);
			glow_blur = preferences.getString("show_glow", "none");
			isShowDate = preferences.getBoolean("show_date", true);
			isShowDay = preferences.getBoolean("show_day_of_week", true);
			colorCode = preferences.getInt("color", Color.GRAY);
			bgcolor = preferences.getInt("bgcolor", Color.BLACK);
			font = preferences.getString("font", "default");
			isShading = preferences.getBoolean("color_shading", false);
			isBold = preferences.getBoolean("bold_text", true);
			last_size= preferences.getInt("size", 30);
			seekOnX=preferences.getInt("seekOnX", 50);
			seekOnY=preferences.getInt("seekOnY", 50);

			gradient = preferences.getString("gradient", "none");

			// The preference holds the theme as a string; text that isn't a number throws
			// NumberFormatException here.
			theme = Integer.valueOf(preferences.getString("theme", "2"));

			// The size preference is scaled by five, so the default of 30 gives 150-pixel text.
			fontSize = last_size * 5;

			// The gradients run from the chosen colour to white over fixed pixel coordinates near
			// the top-left. With MIRROR tiling, the radial and linear ones repeat across text
			// placed anywhere.
			if(gradient.equals("radial"))
				shader = new RadialGradient(8, 80, 90, colorCode, Color.WHITE, Shader.TileMode.MIRROR);
			else  if(gradient.equals("linear"))
				shader = new LinearGradient(8,80,30,20,colorCode, Color.WHITE, Shader.TileMode.MIRROR);
			else  if(gradient.equals("sweep"))
				shader = new SweepGradient(80, 80, colorCode, Color.WHITE);
			else if(gradient.equals("none"))
				shader = null;
			else
				shader = null;

			// Each glow style maps to a blur radius and style. Any other value leaves the text
			// without a mask filter.
			if(glow_blur.equals("normal"))
				maskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
			else if(glow_blur.equals("solid"))
				maskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.SOLID);
			else if(glow_blur.equals("outer"))
				maskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
			else if(glow_blur.equals("inner"))
				maskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER);
			else if(gradient.equals("none"))
				maskFilter = null;
			else
				maskFilter = null;

			if(font.equals("default"))
				typeface = Typeface.DEFAULT;
			else if(font.equals("serif"))
				typeface = Typeface.SERIF;
			else if(font.equals("digital"))
				typeface = Typeface.createFromAsset(getAssets(), "DSDIGI.TTF");
			else
				typeface = Typeface.DEFAULT;

			setXYPositions();
		}

		private void setXYPositions() {
			// Integer arithmetic with the percentages: width 1080 at 50 gives 540, and the
			// remainder is dropped before the value is stored as a float.
			mXPosition = width * seekOnX / 100;
			mYPosition = height * seekOnY / 100;
		}
	}
}
