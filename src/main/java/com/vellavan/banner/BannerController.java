/*
 * Process-wide controller for the floating banner. show starts a DownloadWorker once per instance,
 * and its result comes back through onAdLoaded, which posts an AdResultTask to the Handler.
 * Failures and auto-refresh come back through PendingShowTask to reRequest, which closes the
 * current view and fetches again. release, or onComplete in mode 1, sets removed; this blocks
 * further callbacks, and getInstance then builds a fresh controller.
 */
package com.vellavan.banner;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.vellavan.banner.common.LogConfig;
import com.vellavan.header.AdLoadListener;
import com.vellavan.header.AdPreloader;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdStateListener;
import com.vellavan.header.AdUtils;
import com.vellavan.header.DownloadWorker;
import com.vellavan.core.ui.BannerEventListener;
import com.vellavan.core.ui.BannerStateListener;
import com.vellavan.core.ui.FloatingBallView;

import java.util.Timer;
import java.util.TimerTask;

public class BannerController implements AdStateListener, AdLoadListener, BannerEventListener, BannerStateListener {
    private static BannerController instance = null;
    FloatingBallView adView = null;
    /**
     * new Handler() binds to the Looper of the thread that constructs the controller, so
     * getInstance must first be called on a thread with a Looper, normally the main thread.
     */
    Handler handler = new Handler();
    private boolean removed;
    private boolean requested;
    private Timer timer = null;
    int position;
    float offsetX = 0;
    float offsetY = 0;
    int alpha = 255;
    Context context;
    int mode = 0;
    private boolean firstShow = true;

    public static BannerController getInstance() {
        // A released instance is never reused; its replacement starts with requested false and
        // firstShow true.
        if ((instance != null && instance.removed) || instance == null) {
            instance = new BannerController();
        }

        return instance;
    }

    public synchronized void show(Context ctx, int pos, float offsetX, float offsetY, AdResponse recomendation, int mode) {
        this.position = pos;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Later calls before any reRequest only update position and offsets; mode and context stay
        // as first set.
        if (requested == false) {

            // The preloader starts only on the first mode-0 show of this instance.
            if (firstShow && mode == 0) {
                AdPreloader.getInstance(ctx, this).start();
                firstShow = false;
            }
            this.mode = mode;
            this.context = ctx;
            AdUtils.initSdk(ctx);
            new DownloadWorker(ctx, handler, this).schedule();
            this.requested = true;
        }
    }

    //设置alpha
    public synchronized void setAlpha(int alpha) {
        // Clamps to 127..255: for example 300 becomes 255, 50 becomes 127 and 200 stays 200.
        this.alpha = Math.min(255, Math.max(alpha, 127));
        if (adView != null) {
            adView.setContentAlpha(this.alpha);
        }
    }

    //返回所请求到广告的监听器方法
    @Override
    public synchronized void onAdLoaded(Context ctx, boolean success, AdResponse adResponse) {
        // Results that arrive after release are dropped, so no view is built for a removed
        // controller.
        if (this.removed)
            return;
        handler.post(new AdResultTask(this, success, adResponse, ctx));
    }

    public synchronized void reRequest(Context ctx, int pos)
    {
        LogConfig.log("reRequst");
        if (this.removed) {
            return;
        }
        // The old view's current position is carried over as offsets for the next view, so a
        // refreshed ad appears where the user left the previous one.
        if (this.adView != null) {
            this.offsetX = this.adView.getPosX();
            this.offsetY = this.adView.getPosY();
            this.adView.close(1);
            this.adView = null;
        }
        // Clearing requested before the check lets reRequest always schedule a new DownloadWorker,
        // unlike show.
        this.requested = false;
        this.position = pos;
        if (this.requested == false) {
            new DownloadWorker(ctx, handler, this).schedule();
            this.requested = true;
        }
    }

    public void onAdFailed(Context ctx, int delay, int adType) {
        // Asks again after delay ms on the handler; release() cancels the timer.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new PendingShowTask(BannerController.this));
            }
        }, delay);
    }

    //移除banner
    @Override
    public synchronized void release() {
        Log.d(LogConfig.TAG, "remove");
        // Once removed is set, getInstance will build a new controller, and onAdLoaded, reRequest
        // and onResourceReady stop acting on this one.
        this.removed = true;
        if (this.adView != null) {
            this.adView.release();
        }
        this.adView = null;
        if (this.timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void requestVisibility(int action, Context ctx) {

    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void onResourceReady(AdResponse response) {
        // In mode 1 a ready resource ends the controller at once, and the removed check below then
        // prevents any refresh.
        if (this.mode == 1)
            release();

        // Auto-refresh is posted immediately and goes through PendingShowTask to reRequest.
        if (response.autoRefresh == 1 && !this.removed && this.mode == 0 && handler != null) {
            this.handler.post(new PendingShowTask(this));
        }
    }

    @Override
    public void onComplete() {
        // Mode 1 completion marks the controller removed and cancels retries, but it leaves adView
        // in place.
        if (this.mode == 1) {
            this.removed = true;
            if (this.timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
