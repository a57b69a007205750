/*
 * Stand-in for AdMob's AdView (the old Google AdMob Ads SDK, which no registry
 * serves): an empty view that a layout can hold; it reaches no ad service and
 * serves no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		// No ad service here: no ad is served.
	}
}
