/*
 * Downloads a zip from the ad's resourceUrl on a thread of its own, unpacks each file entry
 * beneath the ad's folder, and then reports success or failure to the listener together with the
 * ad.
 */
package com.vellavan.header;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches an ad's resource zip and unpacks it under <storage>/<defaultCode><folder>/<id>/ (its
 * banner frames in ic/), then tells the listener.
 */
public class ResourceDownloader implements Runnable {
	private final AdResponse ad;
	private final BannerListener listener;

	public ResourceDownloader(Context ctx, AdResponse ad, BannerListener listener) {
		this.ad = ad;
		this.listener = listener;
	}

	/**
	 * Each call starts a new thread, so onLoaded runs off the calling thread.
	 */
	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		// The listener gets false for a non-200 answer or an IOException, and true only if at
		// least one file was written.
		listener.onLoaded(unpack(), ad);
	}

	private boolean unpack() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + ad.folder
				+ "/" + ad.id + "/");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ad.resourceUrl).openConnection();
			// Any status but 200 fails without reading the body.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			ZipInputStream zip = new ZipInputStream(conn.getInputStream());
			try {
				byte[] buf = new byte[4096];
				ZipEntry entry;
				int files = 0;
				while ((entry = zip.getNextEntry()) != null) {
					// Entry names are resolved against dir, so a name inside ic/ lands in dir's ic
					// subfolder.
					File f = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						f.mkdirs();
						continue;
					}
					// Parent folders are created first, because a file entry may come without an
					// entry for its folder.
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					files++;
					try {
						int n;
						// zip.read returns -1 at the end of the current entry, so each file
						// receives only its own bytes.
						while ((n = zip.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				}
				// An answer that is no zip (no entries) is a failure.
				return files > 0;
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
