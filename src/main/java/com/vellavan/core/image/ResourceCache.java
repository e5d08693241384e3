/*
 * Loads PNGs bundled on the class path next to this class and keeps each decoded bitmap in a
 * static map for the life of the process. Every call returns a new BitmapDrawable wrapping the
 * shared bitmap.
 */
package com.vellavan.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Images shipped with the code as com/vellavan/core/image/<key>.png, decoded once per key.
 */
public class ResourceCache {
    private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

    // The bitmap is what is cached: each caller gets its own drawable, as one drawable cannot sit in two views.
    public static synchronized Drawable getDrawable(Context context, String key) {
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            // The name has no leading slash, so Class.getResourceAsStream resolves it inside this
            // class's package directory.
            InputStream in = ResourceCache.class.getResourceAsStream(key + ".png");
            // A missing resource or an undecodable stream returns null without caching it, so that
            // key is looked up again on the next call.
            if (in == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // A failure to close is ignored: the bitmap, if any, is already decoded.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (bitmap == null) {
                return null;
            }
            cache.put(key, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
