/*
 * Hosts one PageView for a single ad and acts as that page's click listener. Each button's Integer
 * tag selects the action: open the app, download, exit, expand the description, show the details,
 * or open the browser. Downloads and exits go through the MyBMJavaInterCallback.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vellavan.banner.inter.MyBMJavaInterCallback;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;

/**
 * displayMode 1, layoutType 0: the ad's page alone.
 */
public class DefaultPanel extends LinearLayout implements Panel, View.OnClickListener {
    private final Context context;
    private final MyBMJavaInterCallback callback;
    private final AdResponse ad;
    private PageView page;

    public DefaultPanel(Context context, MyBMJavaInterCallback callback, AdResponse ad) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void init() {
        // Type 0 makes the PageView fill its views from the ad right away. Passing this as the
        // listener routes every page button to onClick below.
        page = new PageView(context, ad, 0, this, null);
        addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // This layout has no list: "other apps" (3) does nothing, and no progress reaches the page, so no retry (6).
    @Override
    public void onClick(View v) {
        // Every view given this listener must carry an Integer tag. The tags come from
        // PageView.button, and tag 0 is set by PageView.refresh once the app is installed.
        switch ((Integer) v.getTag()) {
            case 0:
                AdUtils.launchApp(context, ad);
                break;
            case 1:
                callback.download(ad.url, ad.appName, ad.packageName, ad.id, ad.iconUrl, 6, 0);
                break;
            case 2:
                callback.exit();
                break;
            case 4:
                page.showMore();
                break;
            case 5:
                page.showMoreInfo();
                break;
            case 7:
                AdUtils.openBrowser(context, ad.url);
                break;
        }
    }

    @Override
    public AdResponse getCurrentResponse() {
        return ad;
    }

    // Nothing to release: the page holds no download or listener of its own.
    @Override
    public void destroy() {
    }
}
