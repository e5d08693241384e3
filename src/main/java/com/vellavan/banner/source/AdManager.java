/*
 * Keeps the list of SDK downloads and mirrors it into SharedPreferences as a JSON array.
 * createInstance rebuilds the list from that array and becomes the instance getInstance returns.
 * obtain and remove change the list and save it. Each AdSource calls save back on every state
 * change. All list access is synchronized on the manager.
 */
package com.vellavan.banner.source;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's downloads. Each is saved in SharedPreferences so that a new process restores them.
 */
public class AdManager {
	private static final String PREFS_NAME = "vellavan_sources";
	private static final String KEY_SOURCES = "sources";
	private static AdManager instance;

	private final SharedPreferences prefs;
	private final List<AdSource> sources = new ArrayList<AdSource>();

	private AdManager(Context ctx) {
		prefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns null until createInstance has run once.
	 */
	public static synchronized AdManager getInstance() {
		return instance;
	}

	/** Builds the manager from the saved downloads; it replaces any earlier instance. */
	public static synchronized AdManager createInstance(Context ctx) {
		AdManager m = new AdManager(ctx);
		try {
			// When nothing is saved, "[]" yields an empty list. A malformed entry stops the loop
			// at the JSON exception, but the entries read before it are kept and the instance is
			// still set.
			JSONArray saved = new JSONArray(m.prefs.getString(KEY_SOURCES, "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject o = saved.getJSONObject(i);
				int state = o.getInt("state");
				// A download that was running when its process ended waits to be loaded again.
				m.sources.add(new AdSource(m, o.getString("adCode"), o.optString("url", null),
						new File(o.getString("path")), o.optString("channel"),
						state == AdSource.RUNNING ? AdSource.WAITING : state));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		instance = m;
		return m;
	}

	/** A copy: downloads may end and be removed while the caller walks it. */
	public synchronized List<AdSource> getSources() {
		return new ArrayList<AdSource>(sources);
	}

	/** The download into file, added (waiting) when there is none. */
	public synchronized AdSource obtain(String adCode, String url, File file, String channel) {
		// Downloads are matched by file, not by ad code, so one ad may own several downloads.
		// Asking twice for the same path returns the existing source, whatever url or channel is
		// passed.
		for (AdSource s : sources) {
			if (s.file.equals(file)) {
				return s;
			}
		}
		AdSource s = new AdSource(this, adCode, url, file, channel, AdSource.WAITING);
		sources.add(s);
		save();
		return s;
	}

	/** Drops the downloads of an ad; their files stay. */
	public synchronized void remove(String adCode) {
		// The loop walks backwards, so removing at i does not shift the entries it has yet to
		// visit.
		for (int i = sources.size() - 1; i >= 0; i--) {
			if (sources.get(i).adCode.equals(adCode)) {
				sources.remove(i);
			}
		}
		save();
	}

	synchronized void save() {
		JSONArray all = new JSONArray();
		try {
			for (AdSource s : sources) {
				all.put(new JSONObject().put("adCode", s.adCode).put("url", s.url)
						.put("path", s.file.getPath()).put("channel", s.channel).put("state", s.state));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// commit writes synchronously, so the saved state is on disk when save returns.
		prefs.edit().putString(KEY_SOURCES, all.toString()).commit();
	}
}
