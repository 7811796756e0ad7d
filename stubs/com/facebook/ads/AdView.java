// Stand-in for the Facebook banner view (the ad network is not rebuilt here): it shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	/**
	 * Requests nothing, unlike the real view.
	 */
	public void loadAd() {
	}
}
