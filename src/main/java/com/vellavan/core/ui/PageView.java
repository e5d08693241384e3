/*
 * Builds one app's detail page in code and keeps its download state in step with the download
 * model. build lays out the views once. show fills them from an AdResponse and starts fetching the
 * gallery images into per-ad files. The update methods set state and percent and then call
 * refresh, which posts the button changes to the UI. All button clicks go to the single listener
 * passed in, which tells the actions apart by each button's Integer tag.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.download.FileDownloader;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.ItemCallback;

import java.io.File;

/**
 * An app's page: back and title, the icon with its download bar, name and action button, the
 * description, the images with a detail panel over them, and the way to the other apps. Every
 * button carries the Integer tag its listener switches on.
 */
public class PageView extends LinearLayout {
    private static final String DOWNLOAD = "Download", BACK = "Back", MORE = "More", DETAILS = "Details",
            OTHER_APPS = "Other apps", BROWSER = "Open in browser";
    /**
     * IDLE is local to this page and set on a fresh response. The other values arrive as the state
     * argument of updateProgress and updateStatus, so the caller's numbering must match them.
     */
    private static final int IDLE = -1, DONE = 0, RUNNING = 1, FAILED = 2, INSTALLED = 3;

    Context context;
    AdResponse response;
    TextView actionButton;
    View detailPanel;
    private final int type;
    private final View.OnClickListener listener;
    /**
     * Bound to the thread that constructs the page and handed to each image fetch's callback
     * adapter.
     */
    private final Handler handler = new Handler();
    private IconProgressView icon;
    private TextView titleView, nameView, subtitleView, descriptionView, detailText;
    /**
     * Starts empty, so the gallery shows nothing until show sizes it from the ad's image list.
     */
    private Drawable[] images = new Drawable[0];
    private BaseAdapter imageAdapter;
    private int state = IDLE;
    /**
     * Held as text and parsed with Integer.parseInt in refresh, so while RUNNING it must be a
     * whole number such as "42". A value like "42.5" would throw NumberFormatException.
     */
    private String percent = "0";

    // The model comes again through setItemCallback when a download starts; the page keeps that one.
    public PageView(Context context, AdResponse response, int type, View.OnClickListener listener, ItemCallback callback) {
        super(context);
        this.context = context;
        this.response = response;
        this.type = type;
        this.listener = listener;
        // build must come first, because show writes into the text views and the adapter it
        // creates.
        build();
        // A type 1 page (an app picked from the list) shows its app on setResponse; only type 0 loads the ad now.
        if (type == 0) {
            show(response);
        }
    }

    private void build() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = AdUtils.dip2px(context, 8);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFFF4F4F4);
        header.setPadding(pad, pad, pad, pad);
        // Tags used on this page: 0 open (set by refresh), 1 download, 2 back, 3 other apps, 4
        // more, 5 details and 7 browser.
        header.addView(button(BACK, 2));
        titleView = new TextView(context);
        titleView.setTextSize(20f);
        titleView.setTextColor(0xFF0C0C0E);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title all the width left after the back button.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout info = new LinearLayout(context);
        info.setGravity(Gravity.CENTER_VERTICAL);
        info.setPadding(pad, pad, pad, pad);
        icon = new IconProgressView(context);
        int size = AdUtils.dip2px(context, 64);
        info.addView(icon, size, size);
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        names.setPadding(pad, 0, pad, 0);
        nameView = new TextView(context);
        nameView.setTextSize(18f);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setTextColor(Color.BLACK);
        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xFF666666);
        names.addView(nameView);
        names.addView(subtitleView);
        info.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Kept as a field, because refresh rewrites its text and its tag between 1 (download) and
        // 0 (open).
        actionButton = button(DOWNLOAD, 1);
        info.addView(actionButton);
        addView(info, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        descriptionView = new TextView(context);
        descriptionView.setTextColor(0xFF333333);
        // Three lines is the folded state. showMore lifts the limit and reset restores it.
        descriptionView.setMaxLines(3);
        descriptionView.setPadding(pad, 0, pad, 0);
        addView(descriptionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout links = new LinearLayout(context);
        links.setGravity(Gravity.RIGHT);
        links.setPadding(pad, pad, pad, pad);
        links.addView(button(MORE, 4));
        links.addView(button(DETAILS, 5));
        addView(links, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        FrameLayout imageFrame = new FrameLayout(context);
        Gallery gallery = new Gallery(context);
        gallery.setSpacing(pad);
        // The adapter reads the images field on every call, so show can replace the array and
        // notify without making a new adapter.
        imageAdapter = new BaseAdapter() {
            public int getCount() {
                return images.length;
            }

            public Object getItem(int i) {
                return images[i];
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View convertView, ViewGroup parent) {
                // A recycled view is reused and only its drawable is swapped. A null slot shows
                // just the grey background until its image arrives.
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(context);
                    view.setBackgroundColor(0xFFEAEAEA);
                    view.setLayoutParams(new Gallery.LayoutParams(AdUtils.dip2px(context, 150), LayoutParams.MATCH_PARENT));
                }
                view.setImageDrawable(images[i]);
                return view;
            }
        };
        gallery.setAdapter(imageAdapter);
        gallery.setOnItemClickListener(new ItemClickListener(this));
        imageFrame.addView(gallery, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout detail = new LinearLayout(context);
        detail.setOrientation(VERTICAL);
        detail.setBackgroundColor(0xF0FFFFFF);
        detail.setPadding(pad, pad, pad, pad);
        detailText = new TextView(context);
        detailText.setTextColor(0xFF333333);
        detail.addView(detailText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detail.addView(button(BROWSER, 7));
        // Added after the gallery in the same FrameLayout, so when shown it draws on top of the
        // images.
        detail.setVisibility(View.GONE);
        detailPanel = detail;
        imageFrame.addView(detail, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Height 0 with weight 1 makes the image area take whatever height the header, info,
        // description, links and footer leave.
        addView(imageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.addView(button(OTHER_APPS, 3));
        addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private TextView button(String text, int tag) {
        // A new holder per button gives each StateListDrawable its own drawables, since one
        // drawable cannot back two views.
        DrawableHolder holder = new DrawableHolder(this, type);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, holder.pressedBg);
        background.addState(new int[]{android.R.attr.state_focused}, holder.focusBg);
        // StateListDrawable picks the first state that matches, so pressed wins over focused, and
        // the empty set added last is the default.
        background.addState(new int[]{}, holder.normalBg);
        TextView b = new TextView(context);
        b.setText(text);
        b.setTag(tag);
        b.setOnClickListener(listener);
        b.setBackgroundDrawable(background);
        b.setTextColor(0xFF0C0C0E);
        b.setGravity(Gravity.CENTER);
        int h = AdUtils.dip2px(context, 12), v = AdUtils.dip2px(context, 6);
        b.setPadding(h, v, h, v);
        return b;
    }

    private static String lastSegment(String url) {
        return url.substring(1 + url.lastIndexOf("/"));
    }

    private void show(AdResponse ad) {
        titleView.setText(ad.title);
        nameView.setText(ad.appName);
        subtitleView.setText(ad.subtitle);
        descriptionView.setText(ad.description);
        detailText.setText(ad.appName + "\n" + ad.packageName);
        // The ad's icon and images are kept in <storage>/<defaultCode><id>/, as "<last segment>.dat".
        String dir = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + ad.id + "/";
        // The old icon is cleared first, so a reused page never shows the previous app's icon
        // while the new one loads.
        icon.resetIcon();
        icon.setImageFromFile(ad.iconUrl, AdUtils.getFile(context, dir, lastSegment(ad.iconUrl) + ".dat"));
        // A null or empty list gives no images. Otherwise the list is split on commas and each
        // entry is trimmed below, so "a.png, b.png" gives two urls.
        String[] urls = ad.imageUrls == null || ad.imageUrls.length() == 0 ? new String[0] : ad.imageUrls.split(",");
        // The new array is sized before any fetch starts, so setDrawable can fill slot i whenever
        // its image arrives, in any order. notify clears the previous app's images from the
        // gallery at once.
        images = new Drawable[urls.length];
        imageAdapter.notifyDataSetChanged();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i].trim();
            File file = AdUtils.getFile(context, dir, lastSegment(url) + ".dat");
            // The index i passed with each fetch matches the slot in images that
            // setDrawable(drawable, position) fills.
            FileDownloader.fetch(url, file, new FileCallbackAdapter(this, handler), i);
        }
    }

    public AdResponse getResponse() {
        return response;
    }

    public void setResponse(AdResponse response) {
        // State and percent are reset before show and refresh, so a download shown for the
        // previous app does not carry over to this one.
        this.response = response;
        state = IDLE;
        percent = "0";
        show(response);
        refresh();
    }

    // Shows the download state on the button and the icon's bar; posted like the progress updates, so they keep their order.
    public void refresh() {
        if (state == RUNNING) {
            icon.showProgressBar();
            // The bar is set directly, while the button text goes through a post.
            icon.setProgress(Integer.parseInt(percent));
            actionButton.post(new ShowProgressTask(this, percent));
            return;
        }
        icon.hideProgressBar();
        if (state == FAILED) {
            actionButton.post(new ShowWaitingTask(this));
            return;
        }
        // Done: the install has been started; the button downloads again, which finds the file complete and installs.
        final String text = state == DONE ? Constants.downloadDoneText : state == INSTALLED ? Constants.openText : DOWNLOAD;
        // Tag 0 is "open the app" in the panel's switch. Every other non-running state keeps tag
        // 1, so a tap downloads again.
        final int tag = state == INSTALLED ? 0 : 1;
        actionButton.post(new Runnable() {
            public void run() {
                actionButton.setText(text);
                actionButton.setTag(tag);
            }
        });
    }

    // Folds the page back as it opened: short description, detail panel hidden.
    public void reset() {
        descriptionView.setMaxLines(3);
        detailPanel.setVisibility(View.GONE);
    }

    // A download has started: the page shows it running and the icon flies to the button; at the end cb.showOnUi().
    public void setItemCallback(ItemCallback cb) {
        // refresh is not called here. The button changes on the next updateProgress or
        // updateStatus.
        state = RUNNING;
        percent = "0";
        icon.bindTo(cb, actionButton);
    }

    // "More": the whole description.
    public void showMore() {
        descriptionView.setMaxLines(Integer.MAX_VALUE);
    }

    public void showMoreInfo() {
        detailPanel.setVisibility(View.VISIBLE);
    }

    public void hideMoreInfo() {
        // Slides the panel right by its own width over 300 ms. SlideOutListener receives the
        // animation's end.
        TranslateAnimation out = new TranslateAnimation(0, detailPanel.getWidth(), 0, 0);
        out.setDuration(300);
        out.setAnimationListener(new SlideOutListener(this));
        detailPanel.startAnimation(out);
    }

    // speed is not shown; text is the percent while running.
    public void updateProgress(String text, float speed, int state, int id) {
        // Updates for any other ad id are ignored, so one model can feed several pages and each
        // reacts only to its own app.
        if (id != response.id) {
            return;
        }
        this.state = state;
        percent = text;
        refresh();
    }

    // The state alone sets the button (3 = installed: open); text and url are not shown.
    public void updateStatus(String text, String url, int state, int id) {
        if (id != response.id) {
            return;
        }
        this.state = state;
        refresh();
    }

    public void setDrawable(Drawable drawable, int position) {
        // position must be below the current images.length, which is the count of urls the last
        // show started fetching.
        images[position] = drawable;
        imageAdapter.notifyDataSetChanged();
    }
}
