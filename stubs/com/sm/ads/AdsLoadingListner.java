// Stand-in for the SM ad library's load listener (the ad service is not rebuilt here).
package com.sm.ads;

public interface AdsLoadingListner {
	void libLoaded(boolean response);
}
