/*
 * Robolectric tests of SMBannerAdsView choosing among ad networks, showing a house ad, and the
 * activity that a touch opens. BannerExample.banner sets the network order in
 * CurrentConfiguration.BannerPrefrence and builds the view inside an activity, and houseAd gives
 * the map that AdsRecived takes.
 */
package com.sm.banner;

import static com.sm.banner.BannerExample.banner;
import static com.sm.banner.BannerExample.houseAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sm.ads.SMAdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SMBannerAdsViewTest {

	@Test
	public void noAdFromStartAppMovesToTheNextNetwork() {
		// Network 101 yields no ad, so the index moves to 1 and network 109's view, a
		// com.facebook.ads.AdView, is added last.
		SMBannerAdsView view = banner(101, 109);
		assertEquals(1, view.bannerIdIndex);
		assertTrue(view.getChildAt(view.getChildCount() - 1) instanceof com.facebook.ads.AdView);
		// For this network, resuming and setting a refresh time must still leave no timer.
		view.resumeBannerAd();
		view.setRefreshTime(1000);
		assertNull(ReflectionHelpers.getField(view, "timer"));
	}

	@Test
	public void houseBannerAdShowsAndOpensItsClickUrl() {
		SMBannerAdsView view = banner(103);
		View web = view.getChildAt(0);
		// A house ad whose AdsType is not "BannerAds" leaves the web view GONE.
		view.AdsRecived(houseAd("FullAds"));
		assertEquals(View.GONE, web.getVisibility());
		view.AdsRecived(houseAd("BannerAds"));
		assertEquals(View.VISIBLE, web.getVisibility());
		// The ad's image URL must appear in the HTML loaded into the web view.
		assertTrue(shadowOf((WebView) web).getLastLoadDataWithBaseURL().data.contains("http://ads.example/banner.png"));
		Intent opened = BannerExample.touch(view);
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://ads.example/click", opened.getStringExtra("urlToOpen"));
		view.pauseBannerAd();
		view.resumeBannerAd();
		// For the house ad, a pause and resume must leave a timer set; the last pause follows.
		assertNotNull(ReflectionHelpers.getField(view, "timer"));
		view.pauseBannerAd();
	}

	@Test
	public void adMobAddsNothingWhileAppodealIsOn() {
		// With appodeal_enable on, networks 102 and 104 add no view beyond the first child; with
		// it off, 102 adds an AdMob view as the second child.
		SMAdsConfig.appodeal_enable = true;
		assertEquals(1, banner(102, 104).getChildCount());
		SMAdsConfig.appodeal_enable = false;
		assertTrue(banner(102).getChildAt(1) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void webViewActivityLoadsTheUrlItIsGiven() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("urlToOpen", "http://ads.example/click")).setup().get();
		// The web view is the only child placed in android.R.id.content.
		WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://ads.example/click", shadowOf(web).getLastLoadedUrl());
	}
}
