// Stand-in for the SM ad server client (the ad server is not rebuilt here): with no ad server it
// answers every request with an error.
package com.sm.smadslib;

import android.app.Activity;

public class SMAdsController {
	private final SMAdsControllerInterface listener;

	public SMAdsController(String zoneId, int type, String appId, Object extra,
			SMAdsControllerInterface listener, Activity activity) {
		this.listener = listener;
	}

	public void getAds(boolean full, Activity activity) {
		listener.AdsError(0);
	}
}
