/*
 * Downloads a URL over HTTP into a file. fetch runs a FileFetchTask with a new FileDownloader on a
 * fresh thread, and download streams the body into a sibling .tmp file, renaming it onto the
 * target only after the whole body has been written.
 */
package com.vellavan.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET into a file, through a temp file so that a failed fetch leaves no file.
 */
public class FileDownloader implements Downloader {

    /** Fetches url into file on a background thread unless the file exists, then tells callback. */
    public static void fetch(String url, File file, FileCallback callback, int index) {
        new Thread(new FileFetchTask(new FileDownloader(), file, url, callback, index)).start();
    }

    @Override
    public void download(String url, File file) {
        // The temp file sits next to the target, so icon.png is written as icon.png.tmp and the
        // rename stays within one directory.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 writes nothing, and the finally block still disconnects.
            if (conn.getResponseCode() != 200) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every path: after a successful rename tmp no longer exists, and
            // otherwise it removes a partial or empty file.
            tmp.delete();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
