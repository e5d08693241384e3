/*
 * Static helpers for the SDK's networking: the active network's type, starting an ad's download
 * through the shared AdManager, and plain blocking HTTP calls whose text answer the callers parse.
 */
package com.vellavan.header;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import com.vellavan.banner.source.AdManager;
import com.vellavan.banner.source.AdSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The network type, the start of an ad's download, and the SDK's calls to the ad server.
 */
public class NetUtils {

	/** "wifi" (Constants.preferredNetwork), "mobile", or "" when there is no active network. */
	public static String getNetworkType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		// Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? Constants.preferredNetwork : "mobile";
	}

	/** Keeps the ad and flag, then starts (or resumes) its download with a progress listener. */
	public static void startTask(Context ctx, AdResponse ad, Handler handler, boolean flag) {
		// The ad and its flag are stored first, so both exist under the ad's id by the time its
		// download starts.
		AdCache.put(ctx, ad, ad.group);
		FlagStore.setFlag(ctx, ad.id, flag);
		AdManager manager = AdManager.getInstance();
		if (manager == null) {
			manager = AdManager.createInstance(ctx);
		}
		// Each ad downloads into its own folder named by its id, so ad 101 goes into
		// <storage>/<DOWNLOAD_DIR>101/.
		String dir = Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIR + ad.id + "/";
		AdSource source = manager.obtain(ad.id + "", ad.url, AdUtils.getFile(ctx, dir, AdUtils.getFileName(ad)),
				getNetworkType(ctx));
		// The listener is attached before load is called, not after.
		source.addListener(new DownloadProgressListener(ctx, ad, handler));
		source.load();
	}

	/** GET url, or POST body (a form) to it when body is not null; the answer as text. */
	static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 15 seconds, with an IOException thrown to
			// the caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 200..299 fails: 404 / 100 is 4, so it throws, while 204 / 100 is
			// 2 and passes.
			if (code / 100 != 2) {
				throw new IOException(url + " answered " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop; the whole answer is
			// held in memory.
			while ((n = in.read(buf)) > 0) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString("UTF-8");
		} finally {
			// Runs both on success and when any step above throws.
			conn.disconnect();
		}
	}

	/** URL-encodes a form value; null is sent as "". */
	static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to be reached; it only
			// turns the checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
