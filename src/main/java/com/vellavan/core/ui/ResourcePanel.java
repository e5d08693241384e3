/*
 * Shows the ad's resourceUrl in a WebPageView filling the space above a four-button bar. The
 * buttons exit, share, download or go back, and exit, share and download go through the
 * MyBMJavaInterCallback. Back moves through the page's history first and exits only when there is
 * none. destroy detaches and releases the page.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.banner.inter.MyBMJavaInterCallback;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;

/**
 * displayMode 2: the ad's page (resourceUrl) above four buttons: close, share, download, back.
 */
public class ResourcePanel extends LinearLayout implements Panel {
    /**
     * Button order matters: the buttons get tags 1 to 4 in this order, and ActionClickListener
     * receives those taggings.
     */
    private static final String[] WORDS = {Constants.closeText, "Share", "Download", "Back"};
    private final Context context;
    private final MyBMJavaInterCallback callback;
    private final AdResponse ad;
    private WebPageView page;

    public ResourcePanel(Context context, MyBMJavaInterCallback callback, AdResponse ad) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void init() {
        setOrientation(VERTICAL);
        page = new WebPageView(context, callback, ad);
        // Height 0 with weight 1 lets the page take all the height the bar leaves.
        addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF5A5A5A);
        ActionClickListener listener = new ActionClickListener(this);
        int pad = AdUtils.dip2px(context, 10);
        for (int i = 0; i < WORDS.length; i++) {
            TextView button = new TextView(context);
            button.setText(WORDS[i]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad, 0, pad);
            // Tags start at 1, so close is 1, share 2, download 3 and back 4.
            button.setTag(i + 1);
            button.setOnClickListener(listener);
            bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The url is loaded only after the bar is in place, once the whole layout is built.
        page.loadUrl(ad.resourceUrl);
    }

    void onFirstButtonClick(View v) {
        callback.exit();
    }

    void onSecondButtonClick(View v) {
        callback.share(ad.title, ad.url);
    }

    void onThirdButtonClick(View v) {
        callback.download(ad.url, ad.appName, ad.packageName, ad.id, ad.iconUrl, 6, 0);
    }

    void onFourthButtonClick(View v) {
        // Back walks the page's history first and closes the panel only when there is no earlier
        // page.
        if (page.canGoBack()) {
            page.goBack();
        } else {
            callback.exit();
        }
    }

    @Override
    public AdResponse getCurrentResponse() {
        return ad;
    }

    @Override
    public void destroy() {
        // The page is taken out of the layout before it is destroyed, so the panel never holds a
        // destroyed view.
        removeView(page);
        page.destroy();
    }
}
