/*
 * index is the number the fetch was started under, so one callback can tell several fetches apart.
 */
package com.vellavan.download;

import java.io.File;

/**
 * Told when the file fetched under index is ready (it may be missing when the fetch failed).
 */
public interface FileCallback {
    void onFileReady(int index, File file);
}
