// Stand-in for the SM ad library's full-screen ads (the ad service is not rebuilt here): there is
// no ad to show.
package com.sm.fullAds;

import android.app.Activity;
import android.os.Bundle;

public class FullAdsBridge {
	public void showSpalshAds(Activity activity, Bundle bundle) {
	}

	public void addSuperSonicTracking(Activity activity) {
	}

	public void showFullScreenAds(Activity activity) {
	}
}
