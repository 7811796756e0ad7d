package com.sm.banner;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the URL that SMBannerAdsView hands on in the extra "urlToOpen".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The web view is the whole content, so a test finds it as the content frame's only child.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urlToOpen"));
    }
}
