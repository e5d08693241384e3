/*
 * Shows an app icon with a thin progress bar along its bottom and can fly a copy of the icon
 * toward a banner. Its setters post small tasks to the icon or the bar instead of changing them
 * directly, so the change runs on the UI thread whichever thread calls. bindTo takes the icon's
 * window position and drawable. animateToWindow then places the copy in a transparent layer on the
 * Activity's decor view, wiggles it, and gives a spin, slide and fade set to the rotate listener.
 */
package com.vellavan.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellavan.header.AdUtils;
import com.vellavan.header.ItemCallback;
import com.vellavan.core.image.DrawableLoader;
import com.vellavan.core.view.IconImageView;

import java.io.File;

public class IconProgressView extends FrameLayout {
    Context context;
    IconImageView iconView;
    ProgressBar progressBar;
    ItemCallback model;
    Activity activity;
    private ImageView background;
    private ViewGroup overlayContainer;

    public IconProgressView(Context context) {
        super(context);
        this.context = context;
        // This constructor casts its context to Activity, so any other context throws
        // ClassCastException.
        activity = (Activity) this.context;
        initViews();
    }

    public IconProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        background = new ImageView(context);
        iconView = new IconImageView(context);
        iconView.setId(1000);
        // Placeholder shown until an image is set or loaded.
        iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(iconView, p);

        // The horizontal style makes the layered drawable draw as a bar; the range is 0 to 100 and
        // the bar stays hidden until showProgressBar.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        setupProgressDrawable();
        progressBar.setVisibility(View.GONE);
        // 5dp tall, centered at the bottom and 3dp above the icon's lower edge.
        p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AdUtils.dip2px(context, 5));
        p.gravity = Gravity.BOTTOM | Gravity.CENTER;
        p.bottomMargin = AdUtils.dip2px(context, 3);
        addView(progressBar, p);
    }

    public void setDrawable(Drawable drawable) {
        // Posted to the icon view, so SetDrawableTask runs on the UI thread even when called from
        // elsewhere.
        iconView.post(new SetDrawableTask(this, drawable));
    }

    public void setImageFromFile(final String url, final File file) {
        iconView.post(new Runnable() {
            @Override
            public void run() {
                iconView.loadImage(url, file);
            }
        });
    }

    public void resetIcon() {
        setDrawable(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
    }

    public void setIconFromPath(String path) {
        // The bitmap is decoded on the calling thread; only applying it is posted to the UI
        // thread.
        Bitmap bitmap = DrawableLoader.loadBitmap(context, path);
        iconView.post(new SetBitmapTask(this, bitmap, path));
    }

    public Drawable getIconDrawable() {
        return iconView.getDrawable();
    }

    /**
     * With max 100 the value is a percentage; values are applied through a posted task.
     */
    public void setProgress(int progress) {
        progressBar.post(new SetProgressTask(this, progress));
    }

    public void showProgressBar() {
        progressBar.post(new ShowProgressBarTask(this));
    }

    public void hideProgressBar() {
        progressBar.post(new HideProgressBarTask(this));
    }

    private void setupProgressDrawable() {
        float radius = 7f;
        // Eight values, an x and a y radius for each of the four corners, in pixels.
        float[] round = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable progressGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xff006ab6, 0xff1e90ff, 0xff00a4ff});
        progressGradient.setCornerRadii(round);

        // The left-gravity horizontal clip reveals the gradient from the left in step with
        // progress, so 40 of 100 shows the left 40% of it.
        ClipDrawable progress = new ClipDrawable(progressGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable backGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xffeaeaea, 0xffeaeaea, 0xffeaeaea});
        backGradient.setCornerRadii(round);


        Drawable[] drawables = new Drawable[2];
        drawables[0] = backGradient;
        drawables[1] = progress;
        LayerDrawable drawable = new LayerDrawable(drawables);
        // ProgressBar looks up its track and fill layers by these ids, so they tie the layers to
        // the bar.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(drawable);
        progressBar.invalidate();
    }

    /**
     * Flies the copy view from the icon's window position toward the banner. The copy first
     * wiggles by up to 10 degrees around its center for 500 ms, with CycleInterpolator(1.5)
     * swinging it one and a half times. The second set is not started here but handed to
     * RotateEndListener; over 500 ms it spins 360 degrees, moves right linearly, falls with
     * acceleration and fades out, each child keeping its own interpolator.
     */
    private void animateToWindow(View view, View banner, int[] location) {
        overlayContainer = null;
        overlayContainer = createOverlay();
        View view2 = attachToGroup(overlayContainer, view, location);
        int[] barLoc = new int[2];
        banner.getLocationInWindow(barLoc);
        // Offsets are relative to the copy's start: defX is the banner's right edge in window x,
        // and defY is the gap from the icon's top to the banner's top. A banner at (0, 1200) that
        // is 720 wide and an icon at y 400 give defX 720 and defY 800.
        int defX = barLoc[0] + banner.getMeasuredWidth();
        int defY = barLoc[1] - location[1];
        float pivotX = 1f, pivotY = 1f;
        float radius = 1.5f;
        float rotation = 10f;


        CycleInterpolator cycle = new CycleInterpolator(radius);
        RotateAnimation r = new RotateAnimation(0, rotation, Animation.RELATIVE_TO_SELF, pivotX / 2, Animation.RELATIVE_TO_SELF, pivotY / 2);
        r.setDuration(500l);
        r.setInterpolator(cycle);
        view2.startAnimation(r);

        TranslateAnimation outX = new TranslateAnimation(0, defX, 0, 0);
        outX.setInterpolator(new LinearInterpolator());
        outX.setRepeatCount(0);
        outX.setFillAfter(true);

        TranslateAnimation outY = new TranslateAnimation(0, 0, 0, defY);
        outY.setInterpolator(new AccelerateInterpolator());
        outY.setRepeatCount(0);
        outX.setFillAfter(true);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        RotateAnimation r2 = new RotateAnimation(0, 360, Animation.RESTART, 0.5f, Animation.RESTART, 0.5f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(r2);
        animationSet.addAnimation(outY);
        animationSet.addAnimation(outX);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(500l);
        animationSet.setAnimationListener(new AnimationEndListener(this, view));
        r.setAnimationListener(new RotateEndListener(this, view, view2, animationSet));
    }

    private ViewGroup createOverlay() {
        // The context must be an Activity; every call adds another full-size transparent
        // LinearLayout with id Integer.MAX_VALUE to its decor view.
        ViewGroup result = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        LinearLayout l = new LinearLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(p);
        l.setId(Integer.MAX_VALUE);
        l.setBackgroundResource(android.R.color.transparent);
        result.addView(l);
        return l;
    }

    private View attachToGroup(ViewGroup host, View source, int[] location) {
        int x = location[0];
        int y = location[1];
        // The view is added only if it has no parent yet; the margins then place it at the icon's
        // window coordinates inside the overlay.
        if (source.getParent() == null) {
            host.addView(source);
        }
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        p.leftMargin = x;
        p.topMargin = y;
        source.setLayoutParams(p);
        return source;
    }

    /**
     * Remembers the model, reads where the icon sits in the window and copies its current drawable
     * onto the background view; that view is what animateToWindow flies, while the icon itself
     * stays in place.
     */
    public void bindTo(ItemCallback model, View banner) {
        this.model = model;
        int[] location = new int[2];
        iconView.getLocationInWindow(location);
        background.setBackgroundDrawable(this.getIconDrawable());
        animateToWindow(background, banner, location);
    }
}
