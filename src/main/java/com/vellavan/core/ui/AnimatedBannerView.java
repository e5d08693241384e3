/*
 * Shows one ad item in a banner. The item appears either as a looping frame animation read from
 * external storage or, when no frames exist, as a progress item with an icon while its resources
 * download. showItem is the entry point: it stops the previous frame animation, builds a new one,
 * styles the download button and picks a path. The download path runs ResourceDownloader with this
 * view as listener, and onLoaded hops back through the shared Handler. Each display ends by
 * running one of ten randomly chosen entrance animations on the whole banner, and alpha from
 * setBannerAlpha is kept and reapplied to each new frame animation.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.BannerListener;
import com.vellavan.header.Constants;
import com.vellavan.header.ResourceDownloader;
import com.vellavan.core.image.DrawableLoader;
import com.vellavan.banner.common.LogConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimatedBannerView extends LinearLayout implements BannerListener {
    public Context context;
    public ImageView imageView;
    public ProgressItemView progressView;
    public ItemActionHandler actionHandler;
    AdResponse currentItem = null;
    /**
     * Created on the constructing thread, so results posted from onLoaded run on that thread's
     * looper; the same handler is given to ItemActionHandler.
     */
    Handler handler = new Handler();
    TextView downloadButton;
    TextView closeButton;
    Drawable downloadIcon;
    /**
     * Folder for the close and download button images, fixed at construction from external
     * storage, defaultCode and uiFolder.
     */
    String resourceDir = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + "/ui/" + Constants.uiFolder + "/";
    FrameLayout container;
    String textValue;
    List items;
    /**
     * Frame animation of the item on screen, or null when the item has no frame folder; rebuilt on
     * every showItem call.
     */
    AnimationDrawable frameAnimation = null;
    private ArrayList<Animation> animations;
    /**
     * Last alpha from setBannerAlpha, 0 to 255, starting fully opaque; kept because each showItem
     * builds a fresh AnimationDrawable that must get it again.
     */
    private int alpha = 0xff;

    public AnimatedBannerView(Context context, View.OnClickListener listener) {
        super(context);
        initViews(context, listener);
    }

    private void initViews(Context c, View.OnClickListener listener) {
        context = c;
        actionHandler = new ItemActionHandler(this, context, handler);
        // One params object serves the container and is then reassigned for each child; the
        // container fills the width and wraps its height.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
        initAnimations();

        container = new FrameLayout(context);
        this.addView(container, p);

        progressView = new ProgressItemView(context);
        // The progress item is fixed to the full screen width in pixels rather than matching its
        // parent.
        p = new LayoutParams(AdUtils.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
        container.addView(progressView, p);
        progressView.setVisibility(GONE);

        imageView = new ImageView(context);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.addView(imageView, p);

        // Buttons are added after the progress item and image, so the FrameLayout draws them on
        // top of both.
        initButtons(context, listener);

        // Everything stays hidden until showItem makes the container visible and chooses which
        // child to show.
        imageView.setVisibility(View.GONE);

        container.setVisibility(View.GONE);
    }

    private void initButtons(Context context, View.OnClickListener listener) {
        closeButton = new TextView(context);
        // If close.dat cannot be loaded, the platform close icon is used instead.
        Drawable close = DrawableLoader.load(context, resourceDir + "close.dat");
        if (null != close) {
            closeButton.setBackgroundDrawable(close);
        } else {
            closeButton.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        }
        // Both buttons share the one click listener; the integer tags 16 and 17 are what differ
        // between them.
        closeButton.setTag(16);
        closeButton.setOnClickListener(listener);
        FrameLayout.LayoutParams pBtn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(closeButton, pBtn);

        downloadButton = new TextView(context);
        // Kept in a field for showItem, which uses it only when the item has no text; if it is
        // null the button keeps whatever background it had.
        downloadIcon = DrawableLoader.load(context, resourceDir + "download.dat");
        downloadButton.setTag(17);
        downloadButton.setOnClickListener(listener);
        FrameLayout.LayoutParams pDown = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Without this gravity the button would sit top-left over the close button.
        pDown.gravity = Gravity.RIGHT | Gravity.CENTER;
        container.addView(downloadButton, pDown);
    }

    /**
     * Replaces the banner content with item. The old frame animation is stopped before
     * frameAnimation is overwritten, since after reassignment stopAnimation can no longer reach
     * it. The resolved text decides the download button's look. A null frame animation then sends
     * the item down the download path, and a built one is shown at once.
     */
    public void showItem(Context context, AdResponse item, List items) {
        this.items = items;

        stopAnimation();
        frameAnimation = this.createFrameAnimation(item);
        container.setVisibility(View.VISIBLE);
        // A non-empty resolved text turns the download button into a rounded text button; null or
        // empty text shows the icon image instead.
        textValue = AdUtils.getTextTemplate(item);
        textValue = AdUtils.resolveText(textValue, item.folder);
        if (null != textValue && textValue.length() > 0) {
            // Each gradient lists one color three times, so it paints a flat fill with 5dp
            // corners; g1 is the normal look and g2 the darker pressed look.
            GradientDrawable g1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            Color.rgb(69, 86, 96), Color.rgb(69, 86, 96), Color.rgb(69, 86, 96)});
            g1.setCornerRadius(AdUtils.dip2px(context, 5));
            g1.setState(new int[]{android.R.attr.state_enabled});

            GradientDrawable g2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{
                            Color.rgb(60, 69, 66), Color.rgb(60, 69, 66), Color.rgb(60, 69, 66)});
            g2.setCornerRadius(AdUtils.dip2px(context, 5));
            StateListDrawable stateList = new StateListDrawable();
            // Pressed is added first because StateListDrawable takes the first matching entry and
            // a pressed button is also enabled; in the other order the pressed look would never
            // show.
            stateList.addState(new int[]{android.R.attr.state_pressed}, g2);
            stateList.addState(new int[]{android.R.attr.state_enabled}, g1);
            downloadButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            downloadButton.setText(Constants.openText);
            downloadButton.setTextColor(Color.WHITE);
            downloadButton.setBackgroundDrawable(stateList);
            // 180 of 255 leaves the button background about 70% opaque.
            downloadButton.getBackground().setAlpha(180);
            downloadButton.setPadding(AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 6),
                    AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 6));
            // The cast holds because initButtons added the button with FrameLayout params; setting
            // them back makes the new margin take effect.
            FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) downloadButton.getLayoutParams();
            downParams.rightMargin = AdUtils.dip2px(context, 3);
            downloadButton.setLayoutParams(downParams);
        } else {
            downloadButton.setText("");
            downloadButton.setPadding(0, 0, 0, 0);
            if (null != downloadIcon) {
                downloadButton.setBackgroundDrawable(downloadIcon);
            }
            FrameLayout.LayoutParams downParams = (FrameLayout.LayoutParams) downloadButton.getLayoutParams();
            // The icon variant sits 10dp from the right edge, the text variant 3dp.
            downParams.rightMargin = AdUtils.dip2px(context, 10);
            downloadButton.setLayoutParams(downParams);
        }

        // currentItem is set only on this branch, and before startLoading, because the downloader
        // is built from currentItem; the progress item shows while the download runs.
        if (null == frameAnimation) {
            currentItem = item;
            onResourceReady(item);
            startLoading();
        } else {
            showCachedAnimation();
        }
    }

    /**
     * Stores alpha for later frame animations and applies it now to the progress item and to the
     * current animation, if there is one.
     */
    public void setBannerAlpha(int alpha) {
        this.alpha = alpha;
        progressView.setItemAlpha(alpha);
        if (null != frameAnimation) {
            frameAnimation.setAlpha(alpha);
        }
    }

    public void startLoading() {
        // Each call creates a new ResourceDownloader for currentItem with this view as its
        // BannerListener.
        new ResourceDownloader(context, currentItem, this).start();
    }

    @Override
    public void onLoaded(boolean success, AdResponse item) {
        handler.post(new CoverRunnable(this, success, item));
    }

    /**
     * Shows the progress item for an item without frames on disk: its alpha and subtitle come from
     * the item, and the icon is loaded from a cached file or its URL.
     */
    public void onResourceReady(AdResponse item) {
        progressView.setItemAlpha(item.itemAlpha);
        progressView.setSubtitle(item.subtitle);
        // The icon cache is <external>/<defaultCode><folder>/, named after the last segment of
        // iconUrl plus .dat, so an iconUrl ending in /img/icon.png gives icon.png.dat. A URL with
        // no slash gets index -1 + 1 = 0, so the whole URL becomes the name.
        String path = Constants.defaultCode + item.folder;
        File file = AdUtils.getFile(context, Environment.getExternalStorageDirectory() + "/" + path + "/",
                item.iconUrl.substring(item.iconUrl.lastIndexOf("/") + 1) + ".dat");
        progressView.iconView.loadImage(item.iconUrl, file);

        imageView.setVisibility(View.GONE);
        progressView.setVisibility(VISIBLE);

        // Math.random() is below 1, so the index runs 0 to size-1; with the ten animations from
        // initAnimations, 0.37 gives 3.7, truncated to index 3, the slide from the left.
        int animationIndex = (int) (Math.random() * animations.size());
        startAnimation(animations.get(animationIndex));
    }

    public void showCachedAnimation() {
        // The previous entrance animation and image are cleared so the frame animation, set as
        // background, is what shows.
        imageView.clearAnimation();
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(frameAnimation);
        // stopAnimation ends any run in progress before start; alpha is set again because
        // setBannerAlpha only reached the previous drawable.
        stopAnimation();
        frameAnimation.setAlpha(alpha);
        frameAnimation.start();

        imageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);

        int animationIndex = (int) (Math.random() * animations.size());
        startAnimation(animations.get(animationIndex));
    }

    /**
     * Returns null when <external>/<defaultCode><folder>/<adId>/ic/ is missing, its frame map is null or
     * empty, or building fails. The caller then falls back to the progress item.
     */
    public AnimationDrawable createFrameAnimation(AdResponse item) {
        String reformedPath = Environment.getExternalStorageDirectory()
                + "/" + Constants.defaultCode + item.folder + "/" + item.id + "/ic/";
        File directory = new File(reformedPath);
        if (!directory.exists()) {
            return null;
        }

        // buildFrames reads this map with Integer keys 1 through its size, in that order.
        HashMap resourceMap = AdUtils.loadFrameMap(reformedPath);
        if (null == resourceMap || resourceMap.size() < 1) {
            Log.d(LogConfig.TAG, "tag 4");
            return null;
        }
        return this.buildFrames(context, reformedPath, resourceMap, item);
    }

    /**
     * Builds a looping AnimationDrawable from the frame files in key order 1 to size. If
     * frameDurations splits into exactly as many entries as the map has, each frame gets its own
     * duration: "100,200,150" with three frames gives 100, 200 and 150 ms. Any other count gives
     * every frame frameDuration. Any exception, such as a non-numeric entry or a null
     * frameDurations, is printed and null is returned, which sends showItem down the download
     * path.
     */
    public AnimationDrawable buildFrames(Context context, String reformedPath, HashMap resourceMap, AdResponse item) {
        AnimationDrawable animation = new AnimationDrawable();
        Drawable drawable;
        try {
            String[] singleFrameDurations = item.frameDurations.split(",");
            if (null != singleFrameDurations && singleFrameDurations.length > 0 &&
                    singleFrameDurations.length == resourceMap.size()) {
                for (int i = 0; i < resourceMap.size(); i++) {
                    drawable = DrawableLoader.load(context, reformedPath + resourceMap.get(i+1));
                    animation.addFrame(drawable, Integer.parseInt(singleFrameDurations[i]));
                }
            } else {
                for (int i = 0; i < resourceMap.size(); i++) {
                    drawable = DrawableLoader.load(context, reformedPath + resourceMap.get(i+1));
                    animation.addFrame(drawable, item.frameDuration);
                }
            }
            // false makes the frames repeat until stop is called.
            animation.setOneShot(false);
            return animation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initAnimations() {
        // Ten entrance animations of 500 ms each; offsets are multiples of the banner's own size,
        // so -1.0 starts one full width or height away from its final spot.
        animations = new ArrayList<Animation>();
        AnimationSet animationSet = null;
        TranslateAnimation trans = null;
        // from top
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // fade in
        animationSet = new AnimationSet(true);
        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
        alphaIn.setDuration(500);
        animationSet.addAnimation(alphaIn);
        animations.add(animationSet);

        // scale up from center
        animationSet = new AnimationSet(true);
        // Grows from 10% to full size around the banner's center; fill-after keeps the full-size
        // end state.
        ScaleAnimation scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillAfter(true);
        scale.setDuration(500);
        animationSet.addAnimation(scale);
        animations.add(animationSet);

        // from left
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from right
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from bottom
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from top left
        animationSet = new AnimationSet(true);
        // The diagonal entries combine an X and a Y offset of one size each.
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from bottom left
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from bottom right
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);

        // from top right
        animationSet = new AnimationSet(true);
        trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        trans.setDuration(500);
        animationSet.addAnimation(trans);
        animations.add(animationSet);
    }

    /**
     * Posts an ItemSelectRunnable carrying this view, item, group, context and handler to the
     * given handler rather than this view's own.
     */
    public void postAnimation(Context c, Handler h, AdResponse item, int flag, int group) {
        h.post(new ItemSelectRunnable(this, item, group, c, h));
    }

    /**
     * Does nothing when there is no frame animation or it is not running.
     */
    public void stopAnimation() {
        if (null != frameAnimation && frameAnimation.isRunning()) {
            frameAnimation.stop();
        }
    }

    /**
     * Hides the image, the container and this view; showAll makes the same three visible again.
     */
    public void hideAll() {
        this.imageView.setVisibility(GONE);
        this.container.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    public void showAll() {
        this.imageView.setVisibility(VISIBLE);
        this.container.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
    }
}
