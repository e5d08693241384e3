/*
 * Runnable that puts a decoded bitmap into the owner's icon view; since it touches a view, it has
 * to run on the UI thread.
 */
package com.vellavan.core.ui;

import android.graphics.Bitmap;

class SetBitmapTask implements Runnable {
    final IconProgressView owner;
    final Bitmap bitmap;

    // path names the decoded file only; the view needs the bitmap alone.
    SetBitmapTask(IconProgressView owner, Bitmap bitmap, String path) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A file that did not decode (missing, not an image) leaves the icon as it was.
        if (bitmap != null) {
            owner.iconView.setImageBitmap(bitmap);
        }
    }
}
