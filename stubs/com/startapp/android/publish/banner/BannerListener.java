// Stand-in for the StartApp banner callbacks (the ad network is not rebuilt here).
package com.startapp.android.publish.banner;

import android.view.View;

public interface BannerListener {
	void onReceiveAd(View view);

	void onFailedToReceiveAd(View view);

	void onClick(View view);
}
