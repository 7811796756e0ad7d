// Stand-in for the StartApp banner (the ad network is not rebuilt here): with no network it
// reports that no ad came, posted as a network answer would be.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {
	public Banner(Context context, final BannerListener listener) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveAd(Banner.this);
			}
		});
	}
}
