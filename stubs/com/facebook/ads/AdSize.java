// Stand-in for the Facebook ad sizes (the ad network is not rebuilt here).
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_320_50 = new AdSize();
}
