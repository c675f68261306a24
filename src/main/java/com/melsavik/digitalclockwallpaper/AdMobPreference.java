/*
 * Preference row that adds a banner ad to its own row view each time the framework builds that
 * view. The default row view is extended in place rather than replaced, and the ad request goes
 * out as soon as the view is created.
 */
package com.melsavik.digitalclockwallpaper;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobPreference extends Preference {

	public AdMobPreference(Context context) {
		super(context, null);
	

	}

	public AdMobPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
	    
	    //ad view

	    new AdView((Activity) getContext());
	    // Casting the context to Activity means this preference works only when inflated inside an
	    // Activity; any other context throws ClassCastException.
	    AdView adView = new AdView((Activity) getContext());
	    // Layout View to add the ad to
	    LinearLayout layout = (LinearLayout)v;
	    layout.addView(adView);
	    
	    //set the ad size  
	    adView.setAdSize(AdSize.BANNER);
	    //ad unit id
	    adView.setAdUnitId("YOUR_AD_UNIT_ID");
	    
	    //add the AdRequest
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);

	    
	    return v;
	
	}
		
}
