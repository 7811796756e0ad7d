// Stand-in for the SM ad server client's callback type (the ad server is not rebuilt here).
package com.sm.smadslib;

import java.util.HashMap;

public interface SMAdsControllerInterface {
	void AdsRecived(HashMap<String, String> adsDetails);

	void AdsError(int error);

	void AdsRedirect(int site);
}
