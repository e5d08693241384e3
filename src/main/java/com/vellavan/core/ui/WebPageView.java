/*
 * A WebView whose links go through an ApkWebViewClient, which can call downloadApk; that hands the
 * URL to the banner callback together with this ad's app name, package, id and icon, so the
 * download is tied to this ad.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.webkit.WebView;

import com.vellavan.banner.inter.MyBMJavaInterCallback;
import com.vellavan.header.AdResponse;

/**
 * The ad's web page; an .apk link in it is downloaded as the ad's app.
 */
public class WebPageView extends WebView {
    private final MyBMJavaInterCallback callback;
    private final AdResponse ad;

    public WebPageView(Context context, MyBMJavaInterCallback callback, AdResponse ad) {
        super(context);
        this.callback = callback;
        this.ad = ad;
        setWebViewClient(new ApkWebViewClient(this));
    }

    void downloadApk(String url) {
        callback.download(url, ad.appName, ad.packageName, ad.id, ad.iconUrl, 6, 0);
    }
}
