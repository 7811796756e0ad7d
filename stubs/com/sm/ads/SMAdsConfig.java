// Stand-in for the SM ad library's configuration (the ad service is not rebuilt here): it keeps
// what it is given and tells its listener that the library has loaded.
package com.sm.ads;

import android.app.Activity;

public class SMAdsConfig {
	public static String SMID = "";
	public static int adPosition;
	public static boolean appodeal_enable;

	public SMAdsConfig(Activity activity, String id, AdsLoadingListner listener, int position,
			boolean appodeal) {
		SMID = id;
		adPosition = position;
		appodeal_enable = appodeal;
		listener.libLoaded(true);
	}
}
