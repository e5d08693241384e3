/*
 * Any URL ending in ".apk" goes to the owning WebPageView's downloadApk. All other URLs get the
 * default WebView handling.
 */
package com.vellavan.core.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ApkWebViewClient extends WebViewClient {
    final WebPageView owner;

    ApkWebViewClient(WebPageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The suffix must be at the very end, so a URL with a query string after ".apk" still
        // loads as a normal page.
        if (url.endsWith(".apk")) {
            this.owner.downloadApk(url);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
