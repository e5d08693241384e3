/*
 * A horizontal row on a blue rounded background: an app icon on the left, then a column with a
 * yellow title and a white subtitle, each on a single line. setItemAlpha fades the icon, both
 * texts and the background together. setSubtitle renders its text as HTML.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.header.AdUtils;
import com.vellavan.core.view.IconImageView;

public class ProgressItemView extends LinearLayout {
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    public IconImageView iconView;
    GradientDrawable background = null;
    public ProgressItemView(Context context) {
        super(context);
        this.context = context;
        int[] colors = {0xFF0978BF,0xFF0978BF,0xFF0978BF};

            background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so the
            // top corners are 2 dp and the bottom corners 1 dp.
            background.setCornerRadii(new float[]{dp(2), dp(2), dp(2), dp(2), dp(1), dp(1), dp(1), dp(1)});

        // The same drawable is kept in a field so setItemAlpha can fade it later.
        this.setBackgroundDrawable(background);

        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        iconView = new IconImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Shows the default system app icon until a real icon is set.
        iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.gravity = Gravity.CENTER_VERTICAL;
        // 3 dp of space on each side and 1 dp above and below, converted to pixels.
        vp.setMargins(dp(3),dp(1),dp(3),dp(1));
        this.addView(iconView, vp);

        // 添加字段部分
        LinearLayout extra;
        extra = new LinearLayout(context);
        extra.setOrientation(VERTICAL);
        // The column wraps its content. Long texts are cut with a trailing ellipsis because both
        // lines are single-line.
        this.addView(extra, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Set title
        titleView = new TextView(context);
        // Sizes are in sp, the default unit of setTextSize: 16 for the title and 12 for the
        // subtitle.
        titleView.setTextSize(16.0f);
        titleView.setTextColor(Color.YELLOW);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);

        vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.setMargins(0, dp(4), 0, 0);
        extra.addView(titleView, vp);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(12.0f);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(Color.WHITE);

        vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.setMargins(0, dp(5), 0, 0);
        extra.addView(subtitleView, vp);
    }

    public void setItemAlpha(int alpha){
        iconView.setAlpha(alpha);
        // Rebuilds the constructor's yellow and white with the given alpha (0 to 255). For
        // example, 128 gives half-transparent yellow.
        titleView.setTextColor(Color.argb(alpha, 255, 255, 0));
        subtitleView.setTextColor(Color.argb(alpha, 255, 255, 255));
        background.setAlpha(alpha);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle){
        // Whitespace is trimmed before HTML parsing, and a null subtitle throws on trim.
        subtitleView.setText(Html.fromHtml(subtitle.trim()));
    }

    private int dp(int value) {
        // Converts dp to pixels through AdUtils with this view's context.
        return AdUtils.dip2px(context, value);
    }
}
