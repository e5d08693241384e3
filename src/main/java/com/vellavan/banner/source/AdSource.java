/*
 * Downloads one url into one file on its own thread and resumes from the file's current length
 * with an HTTP Range request. Each state change is saved through the owning AdManager. Listeners
 * hear the byte progress and a final done or failed code.
 */
package com.vellavan.banner.source;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One download of AdManager: an url into a file, resumed with Range where the file was left.
 */
public class AdSource {
	// States: 0 finished, 1 waiting (new or interrupted), 2 running, 3 failed.
	static final int FINISHED = 0, WAITING = 1, RUNNING = 2, FAILED = 3;

	final String adCode;
	final String url;
	final File file;
	final String channel;
	/**
	 * volatile because the worker thread writes it while other threads read it through getState.
	 */
	volatile int state;
	private volatile int totalSize;
	/**
	 * A copy-on-write list, so listeners can be added while the worker thread iterates it.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
	private final AdManager manager;

	AdSource(AdManager manager, String adCode, String url, File file, String channel, int state) {
		this.manager = manager;
		this.adCode = adCode;
		this.url = url;
		this.file = file;
		this.channel = channel;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getChannel() {
		return channel;
	}

	public File getFile() {
		return file;
	}

	public int getDownloadedSize() {
		return (int) file.length();
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	/** Downloads on a worker thread; does nothing while a load runs. */
	public void load() {
		// The check and the switch to RUNNING happen under one lock, so two concurrent calls
		// cannot both start a thread.
		synchronized (this) {
			if (state == RUNNING) {
				return;
			}
			setState(RUNNING);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = fetch();
				setState(done ? FINISHED : FAILED);
				for (DownloadListener l : listeners) {
					// Listeners receive 4 or 5, not the state constants: 4 means FINISHED and 5
					// means FAILED.
					l.onStateChanged(AdSource.this, done ? 4 : 5);
				}
			}
		}).start();
	}

	private boolean fetch() {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			long have = file.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// With no bytes on disk no Range header is sent, and the server is expected to answer
			// 200 with the whole body.
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416) {
				// The server has nothing past what the file holds: it is complete.
				totalSize = (int) have;
				return true;
			}
			// A 200 means the server ignored the range. append is then false, and the
			// FileOutputStream truncates the file and starts over from zero.
			if (code != 200 && code != 206) {
				return false;
			}
			boolean append = code == 206;
			long done = append ? have : 0;
			long length = conn.getContentLengthLong();
			// Example: 1000 bytes on disk and a 206 carrying 500 bytes gives done 1000 and
			// totalSize 1500. An unknown length (-1) leaves totalSize 0, and progress is then not
			// reported.
			totalSize = length < 0 ? 0 : (int) (done + length);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					if (totalSize > 0) {
						for (DownloadListener l : listeners) {
							l.onProgress(this, done);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// With no announced length, whatever arrived counts as the total, so that download
			// always ends as finished.
			if (totalSize <= 0) {
				totalSize = (int) done;
			}
			return done == totalSize;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Every transition is persisted at once, so a process that dies mid-download restores it as
	 * RUNNING, which createInstance turns back into WAITING.
	 */
	private void setState(int s) {
		state = s;
		manager.save();
	}
}
