package com.vellavan.download;

import java.io.File;

/**
 * Fetches url into file.
 */
public interface DownloadCallback {
    void download(String url, File file);
}
