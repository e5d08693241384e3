/*
 * Contract for fetching a URL into a file; FileDownloader implements it over HTTP.
 */
package com.vellavan.download;

import java.io.File;

/**
 * Fetches url into file.
 */
public interface Downloader {
    void download(String url, File file);
}
