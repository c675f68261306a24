/*
 * Stand-in for the AdSize of Google's Mobile Ads SDK (play-services-ads), which no registry
 * reachable here serves: only the banner size, 320 x 50 dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
