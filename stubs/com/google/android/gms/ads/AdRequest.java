/*
 * Stand-in for the AdRequest of Google's Mobile Ads SDK (play-services-ads), which no registry
 * reachable here serves: an empty request made by its Builder; nothing is sent anywhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		/**
		 * Builds a request holding nothing, unlike the SDK's Builder.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
