// Stand-in for the SM ad library's current settings (the ad service is not rebuilt here).
package com.sm.ads;

public class CurrentConfiguration {
	public static int[] BannerPrefrence;
	public static String FB_PLACEMENT_ID_Banner = "";
	public static String AdMobBannerID = "";
}
