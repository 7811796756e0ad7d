// Stand-in for the AdMob banner view (the ad network is not rebuilt here): it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Loads nothing, unlike AdMob's view.
	 */
	public void loadAd(AdRequest request) {
	}
}
