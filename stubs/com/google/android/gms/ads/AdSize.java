/*
 * Stand-in for the AdSize of Google's Mobile Ads SDK (play-services-ads), which no registry
 * reachable here serves: only the banner size, which the code names and nothing measures.
 */
package com.google.android.gms.ads;

public final class AdSize {

	/**
	 * Carries no dimensions, unlike the SDK's 320 by 50 dp BANNER.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
