/*
 * Wraps each ready file and its index in a DrawableLoadRunnable and posts it to the handler. The
 * load then runs on the handler's thread instead of the caller's.
 */
package com.vellavan.core.ui;

import android.os.Handler;

import java.io.File;

import com.vellavan.download.FileCallback;

class FileCallbackAdapter implements FileCallback {
    final PageView owner;
    final Handler handler;

    FileCallbackAdapter(PageView owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onFileReady(int index, File file) {
        handler.post(new DrawableLoadRunnable(this, file, index));
    }
}
