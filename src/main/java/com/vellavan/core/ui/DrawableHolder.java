/*
 * Creates three gradient backgrounds for one PageView. Normal is a flat light grey, pressed is a
 * blue top-to-bottom gradient with rounded corners, and focus is a flat, slightly darker grey.
 */
package com.vellavan.core.ui;

import android.graphics.drawable.GradientDrawable;

import com.vellavan.header.AdUtils;

class DrawableHolder {

    GradientDrawable normalBg;
    GradientDrawable pressedBg;
    GradientDrawable focusBg;
    final PageView owner;

    public DrawableHolder(PageView owner, int type) {
        this.owner = owner;
        this.normalBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFF4F4F4, 0xFFF4F4F4, 0xFFF4F4F4});
        this.pressedBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF06A1E4, 0xFF0490DD, 0xFF0480D8});
        // Only the pressed drawable gets corners. The 4 dp radius is converted with owner.context,
        // which must already be set.
        this.pressedBg.setCornerRadius(AdUtils.dip2px(owner.context, 4));
        this.focusBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0xFFEAEAEA, 0xFFEAEAEA, 0xFFEAEAEA});
    }
}
