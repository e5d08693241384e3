/*
 * Inline banner view. The first showBanner initialises the SDK and tracks the ids, then starts a
 * request. Results come back through BannerRequestListener and BannerLoadTask, which fill baseVeiw
 * and call startTimer. Each timer tick posts a TimeoutTask, which requests again unless the view
 * is paused; while paused it sets isTimeOver, and a later focus gain or showBanner restarts a 1000
 * ms timer. Clicks dispatch on Integer view tags.
 */
package com.vellavan.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellavan.header.AdResponse;
import com.vellavan.header.AdTracker;
import com.vellavan.header.AdUtils;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.DownloadWorker;
import com.vellavan.core.ui.AnimatedBannerView;

import java.util.Timer;

public class BannerView extends LinearLayout implements View.OnClickListener{
    Context mCtx = null;
    Handler mHandler = new Handler();
    private Timer timer = null;
    public static final int ICON_TAG = 0;
    public static final int DETAIL_TAG = 1;
    AnimatedBannerView baseVeiw = null;
    AdResponse adResponsePackage = null;
    /**
     * Set while the window has no focus or after stopBanner; TimeoutTask then defers the refresh.
     */
    boolean isPause = false;
    /**
     * Set by a tick that fired while paused, so the refresh can be resumed once the view is
     * visible again.
     */
    boolean isTimeOver = false;
    private boolean isFirstRq = true;
    private BannerRequestListener requestListener =null;
    private String cooId = "";
    private String channelId = "";
    /**
     * True from requst until BannerRequestListener receives the result; it blocks overlapping
     * downloads.
     */
    boolean isReqing = false;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        mCtx = ctx;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tag makes a click on the banner itself follow the ICON_TAG branch in onClick.
        this.setTag(ICON_TAG);
        this.setOnClickListener(this);

        baseVeiw = new AnimatedBannerView(ctx, this);
        addView(baseVeiw);
        this.setOnClickListener(this);
    }

    //显示横幅广告
    public void showBanner(String cooId, String channelId) {
        this.cooId = cooId;
        this.channelId = channelId;
        if(isFirstRq) {
            isFirstRq = false;
            AdUtils.initSdk(mCtx);
            AdTracker.track(mCtx, this.cooId, this.channelId);
            requst();
        }else{
            // Later calls only re-show an already loaded ad and resume a deferred refresh; they
            // never start a request directly.
            if(adResponsePackage != null) {
                baseVeiw.showAll();
                setVisibility(VISIBLE);
            }
            isPause = false;
            if (isTimeOver) {
                startTimer(mCtx, 1000, 1);
            }
        }
    }

    final synchronized void requst() {
        // Duplicate calls while a download is in flight are ignored.
        if (isReqing) {
            return;
        }

        isReqing = true;
        if (requestListener == null)
            requestListener = new BannerRequestListener(this, mHandler);

        new DownloadWorker(mCtx, mHandler, requestListener).schedule();
    }

    //是否显示焦点发生变化
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	System.out.println("onWindowFocusChanged:"+hasWindowFocus);
        // Before the first showBanner, focus changes are ignored, so no timer starts without a
        // request.
        if(isFirstRq) {
            super.onWindowFocusChanged(hasWindowFocus);
            return;
        }
        if (hasWindowFocus == true) {
            isPause = false;
            if (isTimeOver) {
                startTimer(mCtx, 1000, 1);
            }
        } else {
            isPause = true;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Only autoRefresh == 1 schedules anything, so an ad with autoRefresh off gets no further refresh.
     * One Timer is reused, and each call adds a one-shot task that fires after time ms.
     */
    final void startTimer(Context context, int time, int autoRefresh) {
        if (autoRefresh == 1) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new BannerTimerTask(this), time);
        }
    }

    public void onClick(View v) {
        // A tag that is not an Integer would throw ClassCastException; views without a tag are
        // ignored.
        Integer type = (Integer) v.getTag();
        if (type == null)
            return;

        switch (type.intValue()) {
            case ICON_TAG:
                showDetail();
                DownloadTracker.updateDownloadState(mCtx, adResponsePackage.id,
                        1, 1, 0);
                break;
            case 16:
                stopBanner();
                break;
            case 17:
                // Tag 17 hands the stored response to baseVeiw's action handler with fixed
                // arguments.
                baseVeiw.actionHandler.handleAction(adResponsePackage, 6, 0, 1);
                break;
            default:
                break;
        }
    }

    //显示详情
    public void showDetail() {
        MyBActivity.launch(mCtx, adResponsePackage.serialize());
    }

    //隐藏
    public void finishBanner() {
        // Cancelling discards all pending ticks; a later startTimer creates a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        setVisibility(View.GONE);
    }

    //停止显示
    public void stopBanner() {
        if (timer != null) {
            // The banner is paused only when a timer exists, so pending ticks set isTimeOver
            // instead of requesting while it is hidden.
            isPause = true;
        }
        baseVeiw.hideAll();
        setVisibility(View.GONE);
    }

    /**
     * This constructor is used when the view is inflated from XML attributes.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
