package com.sm.banner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sm.ads.CurrentConfiguration;
import com.sm.ads.SMAdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The banner's example: an activity holds SMBannerAdsView, which tries StartApp first and house ads
 * next; the ad server's part (one house ad) is handed to it. Run with: mvn -q test -Dtest=BannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

	@Test
	public void show() {
		SMBannerAdsView banner = banner(101, 103);
		System.out.println("Banner view holds: " + holds(banner) + "; now on network "
				+ CurrentConfiguration.BannerPrefrence[banner.bannerIdIndex]);
		banner.AdsRecived(houseAd("BannerAds"));
		WebView web = (WebView) banner.getChildAt(0);
		System.out.println("House ad shown: " + (web.getVisibility() == View.VISIBLE) + ", "
				+ shadowOf(web).getLastLoadDataWithBaseURL().data);
		Intent opened = touch(banner);
		System.out.println("Touch started " + opened.getComponent().getClassName() + " with urlToOpen="
				+ opened.getStringExtra("urlToOpen"));
	}

	/** An activity that holds a banner view trying the given networks in order, top position. */
	static SMBannerAdsView banner(int... preference) {
		// bannerIdIndex indexes this array.
		CurrentConfiguration.BannerPrefrence = preference;
		SMAdsConfig.adPosition = 0;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SMBannerAdsView banner = new SMBannerAdsView(host, host);
		host.setContentView(banner);
		// Runs the posted work, so the first network has been tried before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return banner;
	}

	static HashMap<String, String> houseAd(String type) {
		HashMap<String, String> ad = new HashMap<String, String>();
		ad.put("AdsType", type);
		ad.put("AdsUrl", "http://ads.example/banner.png");
		ad.put("ClickUrl", "http://ads.example/click");
		return ad;
	}

	static String holds(SMBannerAdsView banner) {
		StringBuilder children = new StringBuilder();
		for (int i = 0; i < banner.getChildCount(); i++)
			children.append(i > 0 ? ", " : "").append(banner.getChildAt(i).getClass().getName())
					.append(banner.getChildAt(i).getVisibility() == View.VISIBLE ? "" : " (hidden)");
		return children.toString();
	}

	/** Touches the banner's web view and returns the activity that the touch started. */
	static Intent touch(SMBannerAdsView banner) {
		// Only a down event is sent, and that alone must open the click target.
		banner.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The banner's context is the host activity, which records the started intent.
		return shadowOf((Activity) banner.getContext()).getNextStartedActivity();
	}
}
