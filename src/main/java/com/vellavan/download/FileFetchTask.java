/*
 * Downloads a URL into the target file unless the file already exists, then reports the file with
 * its index to the callback; a null file ends the task with no callback.
 */
package com.vellavan.download;

import java.io.File;

class FileFetchTask implements Runnable {
    final FileCallback listener;
    final int index;
    final Downloader downloader;
    final File file;
    final String url;

    FileFetchTask(Downloader downloader, File file, String url, FileCallback listener, int index) {
        this.downloader = downloader;
        this.file = file;
        this.url = url;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        if(file == null){
            return ;
        }
        if (!file.exists()) {
            downloader.download(url, file);
        }
        listener.onFileReady(index, file);
    }
}
