/*
 * Stand-in for the AdView of Google's Mobile Ads SDK (play-services-ads), which no registry
 * reachable here serves. It keeps what it is given and fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;
	private AdRequest loadedRequest;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Sets the size any number of times; the SDK's AdView throws IllegalStateException once it is
	 * set.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.loadedRequest = request;
	}
}
