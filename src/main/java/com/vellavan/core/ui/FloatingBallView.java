/*
 * A draggable overlay window, added to the WindowManager in the constructor, that holds an
 * AnimatedBannerView and later an ItemListView for one ad response. onTouchEvent follows raw
 * screen coordinates and moves the window by each drag step. A release close to the press counts
 * as a click, which closes the window and launches MyBActivity. Visibility requests are posted to
 * the handler, and hide/show stop or start the ViewController together with the view. Both close
 * and release remove the window, but only close unregisters from AdPreloader and, in mode 1,
 * notifies the callback.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vellavan.banner.MyBActivity;
import com.vellavan.header.AdPreloader;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdStateListener;
import com.vellavan.header.AdUtils;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.TaskCallback;
import com.vellavan.header.ViewController;
import com.vellavan.banner.common.LogConfig;

import java.lang.reflect.Field;
import java.util.List;

public class FloatingBallView extends LinearLayout implements View.OnClickListener , AdStateListener, TaskCallback, Listener {
    AdResponse response;
    /**
     * Static, so every new instance overwrites the same reference.
     */
    private static WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * -1 means not measured yet; it is filled on the first touch.
     */
    private int statusBarHeight = -1;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    /**
     * Opening the item list on tag 17 requires this list to be non-null and non-empty.
     */
    List items;
    private Handler handler = null;
    /**
     * 0 lets a tap act, and 2 means the item list is open (isExpanded).
     */
    private int clickState = 0;
    /**
     * Turns true once the finger leaves the tap box during a gesture. It is reset on down and on
     * up.
     */
    private boolean moved;
    Context context;
    private float lastRawX;
    private float lastRawY;
    private BannerEventListener callback = null;
    private int mode;
    private float posX;
    private float posY;
    /**
     * Each sign is +1 or -1 and is chosen by setGravity. When anchored to the right or bottom
     * edge, offsets grow away from that edge, so the sign flips to keep the window under the
     * finger.
     */
    private int xSign = 1;
    private int ySign = 1;
    AnimatedBannerView bannerView = null;
    private ViewController viewController = null;
    private BannerStateListener notifier = null;
    private ItemListView itemList;

    public FloatingBallView(Context context, AdResponse response, Handler handler, int gravity,
                            int mode, BannerEventListener callback, float x, float y, BannerStateListener notifier){
        super(context);

        // Only mode 0 starts the preloader, with this view as listener.
        if (mode == 0){
            AdPreloader.getInstance(context, this).start();
        }
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        this.mode = mode;
        this.notifier = notifier;
        this.response = response;
        viewController = new ViewController(response.interval, this);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE windows need the system overlay permission; without it, addView throws.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal: touches outside the ball go to the windows beneath,
        // and key input isn't captured.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Must come after layoutParams is created, since setGravity writes its gravity and sets
        // the drag signs.
        setGravity(gravity);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.posX = x;
        this.posY = y;
        // x and y are offsets from the gravity anchor, truncated to int.
        layoutParams.x = (int)x;
        layoutParams.y = (int)y;
        windowManager.addView(this, layoutParams);
        if(!addContentView(context)){
            return;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen based; the status bar height is taken off the y value
        if (statusBarHeight == -1){
            // Measured lazily once and reused for every later event.
            statusBarHeight = getStatusBarHeight();
        }
        rawX = event.getRawX();
        rawY = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downRawX = rawX;
                downRawY = rawY;
                moved = false;
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved){
                    float diffX = Math.abs(rawX - downRawX);
                    float diffY = Math.abs(rawY - downRawY);
                    // The tap box is uneven: 40 dp horizontally but only 13 dp vertically.
                    // Crossing either limit marks the whole gesture as a drag.
                    if (diffX >= AdUtils.dip2px(context, 40)|| diffY >= AdUtils.dip2px(context, 13)){
                        moved = true;
                    }
                }
                // The window follows the finger even inside the tap box, so jitter during a tap
                // still shifts it slightly.
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Applies the final step before deciding whether this was a click.
                updatePosition();
                if (!moved){
                    float diffX = Math.abs(rawX - downRawX);
                    float diffY = Math.abs(rawY - downRawY);
                    // With density 2, the limits are 80 px and 26 px, so a release 70 px right and
                    // 20 px down still counts as a click.
                    if (diffX < AdUtils.dip2px(context, 40) && diffY < AdUtils.dip2px(context, 13)){
                        handleClick();
                    }
                }
                moved = false;
                break;
        }
        // Always reports the touch as handled, whatever the action.
        return true;
    }

    private void handleClick(){
        LogConfig.log("onclick:" + clickState + " " + response.status);
        // Only state 0 acts, so once the item list sets state 2, taps on the ball do nothing.
        switch (clickState){
            case 0:
                // The window is closed before the activity is launched with the serialized
                // response and the state is recorded.
                close(1);
                openMain();
                DownloadTracker.updateDownloadState(context, response.id, 1,
                        1, 0);
                break;
        }
    }

    public void openMain(){
        MyBActivity.launch(context, response.serialize());
    }

    public void setClickState(int state){
        clickState = state;
    }

    public float getPosX(){
        return posX;
    }

    public float getPosY(){
        return posY;
    }

    public boolean addContentView(Context context){
        bannerView = new AnimatedBannerView(context, this);
        addView(bannerView);
        // Cache loading is posted half a second after the banner is added.
        handler.postDelayed(new CacheLoadRunnable(this, context), 500L);
        return true;
    }

    public void setContentAlpha(int alpha){
        if (bannerView != null){
            bannerView.setBannerAlpha(alpha);
        }
    }

    /**
     * Moves the floating window by the distance dragged since the last event
     */
    private void updatePosition() {
        // Uses the step since the previous event, not since the press, and truncates each step to
        // int. For example, lastRawX 100, rawX 112.7 and xSign -1 lower x by 12.
        layoutParams.x += xSign * (int) (rawX - lastRawX);
        layoutParams.y += ySign * (int) (rawY - lastRawY);
        lastRawX = rawX;
        lastRawY = rawY;
        // Mirrors the window offset for getPosX and getPosY.
        posX = layoutParams.x;
        posY = layoutParams.y;
        try {
            // Failures here are printed and ignored, for example when the window was already
            // removed.
            windowManager.updateViewLayout(this, layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void close(int state) {
        boolean closing = true;
        setClickState(0);
        if (closing){
            try {
                AdPreloader.getInstance(context, null).unregister(this);
                // In mode 1 the callback is notified before the window is removed. An exception at
                // any step skips the remaining steps and is printed.
                if (mode == 1){
                    callback.onComplete();
                }
                windowManager.removeView(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            if (bannerView != null){
                bannerView.setVisibility(VISIBLE);
            }
            setClickState(0);
        }
    }

    /**
     * Use reflection to obtain the status bar height
     */
    public int getStatusBarHeight() {
        // Reads the framework dimen id by reflection and resolves it through this view's
        // resources. Returns 0 if any step fails, so raw y is then used unshifted.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void setGravity(int direction){
        // The signs start at 1 and are only switched to -1 here: right anchors flip x and bottom
        // anchors flip y. Unknown values fall back to left-top.
        switch (direction){
            case 0:
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                ySign = -1;
                break;
            case 3:
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            case 5:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                ySign = -1;
                break;
            case 6:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT ;
                xSign = -1;
                break;
            case 7:
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                xSign = -1;
                break;
            case 8:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                xSign = -1;
                ySign = -1;
                break;
            default:
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
    }

    @Override
    public void requestVisibility(final int state, Context context){
        if (this != null){
            // Posts only when the wanted state differs from the current visibility and a handler
            // exists.
            if (getVisibility() != state){
                if (handler != null){
                    handler.post(new IndexedRunnable(this, state));
                }
            }
        }
    }

    synchronized public void setVisibilityState(int state){
        if (this != null){
            // Values other than GONE and VISIBLE, such as INVISIBLE, are ignored.
            if(state == View.GONE){
                hide();
            }else if(state == View.VISIBLE){
                show();
            }
        }
    }

    @Override
    synchronized public void release(){
        // Stops the controller and removes the window. Unlike close, it doesn't unregister from
        // the preloader or notify the callback.
        try {
            if (viewController != null){
                viewController.stop();
            }
            windowManager.removeView(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hide(){
        setVisibility(View.GONE);
        // Visibility and the ViewController, built with response.interval, are switched together
        // so the timer runs only while the ball is shown.
        viewController.stop();
    }

    public void show(){
        setVisibility(View.VISIBLE);
        viewController.start();
    }
    @Override
    public boolean isExpanded() {
        // Expanded means the item list has replaced the banner.
        return clickState == 2;
    }

    @Override
    public void onComplete() {
        if (notifier != null){
            notifier.onResourceReady(response);
        }
    }

    @Override
    public void onClick(View v) {
        Integer tag = (Integer) v.getTag();
        // Untagged views are ignored.
        if(tag == null){
            return;
        }
        switch (tag){
            case 16:
                close(1);
                break;
            case 17:
                // The action is reported even when there are no items to show.
                bannerView.actionHandler.handleAction(response, 6, 0, 0);
                if (items != null && items.size() > 0){
                    setClickState(2);
                    // The controller is stopped and the banner hidden so the list is the only
                    // content. clickState 2 also makes later taps on the ball inert.
                    viewController.stop();
                    bannerView.setVisibility(GONE);
                    itemList = new ItemListView(context, items, this, handler, response);
                    addView(itemList);
                }
                break;
        }
    }

    @Override
    public void close() {
        // The controller is restarted before close(1) removes the window.
        viewController.start();
        close(1);
    }
}
