/*
 * Turns an image file on disk into a Bitmap or a Drawable. A null path, a path that is not a
 * regular file, or bytes BitmapFactory cannot decode all give null.
 */
package com.vellavan.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Decodes an image file; null when the file is missing or is not an image.
 */
public class DrawableLoader {

    public static Drawable load(Context context, String path) {
        Bitmap bitmap = loadBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap loadBitmap(Context context, String path) {
        // Checking isFile first means a directory or a missing path returns null before any decode
        // is tried.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
