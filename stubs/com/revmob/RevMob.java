// Stand-in for the RevMob session (the ad network is not rebuilt here): it shows no banner.
package com.revmob;

import android.app.Activity;

public class RevMob {
	public static RevMob start(Activity activity) {
		return new RevMob();
	}

	public void showBanner(Activity activity, int gravity, Object placement, Object listener) {
	}

	public void showBanner(Activity activity, int gravity) {
	}

	public void showBanner(Activity activity) {
	}

	public void hideBanner(Activity activity) {
	}
}
