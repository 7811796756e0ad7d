// Stand-in for the AdMob ad sizes (the ad network is not rebuilt here).
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize FULL_BANNER = new AdSize();
}
