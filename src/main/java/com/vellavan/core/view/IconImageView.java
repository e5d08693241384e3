/*
 * Shows an image file in the view, first fetching it over HTTP on a background thread when the
 * file is missing. current holds the file of the latest loadImage call, and the fetch callback
 * posts back to the UI thread, where it shows the file only if it is still current.
 */
package com.vellavan.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vellavan.core.image.DrawableLoader;
import com.vellavan.download.FileCallback;
import com.vellavan.download.FileDownloader;

import java.io.File;

/**
 * An ImageView that shows an image file, downloading it first when it is not there yet.
 */
public class IconImageView extends ImageView {
    /**
     * The file asked for most recently; the posted check compares the fetched file against it.
     */
    private File current;

    public IconImageView(Context context) {
        super(context);
    }

    public void loadImage(String url, File file) {
        current = file;
        if (file.exists()) {
            show(file);
            return;
        }
        FileDownloader.fetch(url, file, new FileCallback() {
            public void onFileReady(int index, final File ready) {
                post(new Runnable() {
                    public void run() {
                        // A later loadImage wins: a slow fetch does not overwrite a newer image.
                        if (ready.equals(current)) {
                            show(ready);
                        }
                    }
                });
            }
        }, 0);
    }

    private void show(File file) {
        // A file that does not load as a drawable leaves the previous image in place.
        Drawable drawable = DrawableLoader.load(getContext(), file.getPath());
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
