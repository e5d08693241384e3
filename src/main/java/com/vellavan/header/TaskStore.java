/*
 * Stores a list of AdResponse objects as one encoded JSON array per key in a private preferences
 * file, and reads the list back in the same order.
 */
package com.vellavan.header;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The list items that came with an ad, kept under the ad's id.
 */
public class TaskStore {
	private static final String PREFS = "vellavan_tasks";

	/**
	 * Replaces any list already kept under id; an empty list is stored as an empty array.
	 */
	public static void saveTasks(Context ctx, String id, List<AdResponse> tasks) {
		JSONArray array = new JSONArray();
		for (AdResponse task : tasks) {
			array.put(task.serialize());
		}
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(id, AdUtils.encode(array.toString())).commit();
	}

	/** Empty when none were kept. */
	public static List<AdResponse> loadTasks(Context ctx, String id) {
		List<AdResponse> tasks = new ArrayList<>();
		String data = AdUtils.decode(ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(id, null));
		if (data == null) {
			return tasks;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				tasks.add(new AdResponse().deserialize(array.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tasks;
	}
}
