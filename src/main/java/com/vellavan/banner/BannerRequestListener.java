/*
 * AdLoadListener for a BannerView. It clears the view's in-flight flag and moves the result onto
 * the view's Handler as a BannerLoadTask.
 */
package com.vellavan.banner;

import android.content.Context;
import android.os.Handler;

import com.vellavan.header.AdLoadListener;
import com.vellavan.header.AdResponse;

class BannerRequestListener implements AdLoadListener {

    final BannerView bannerView;
    private Handler handler = null;

    public BannerRequestListener(BannerView bannerView, Handler handler) {
        this.bannerView = bannerView;
        this.handler = handler;
    }

    @Override
    public synchronized void onAdLoaded(Context ctx, final boolean isSuccess,
                               final AdResponse adResponse) {
        // isReqing is cleared before posting, so a requst made while the result waits in the queue
        // already starts a new download.
        this.bannerView.isReqing = false;
        this.handler.post(new BannerLoadTask(this, isSuccess, adResponse, ctx));
    }
}
