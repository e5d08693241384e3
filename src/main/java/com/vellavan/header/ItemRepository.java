/*
 * Lazily creates one shared repository, which asks the server for a page of items as JSON over a
 * blocking GET and turns the answer into AdResponse objects.
 */
package com.vellavan.header;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pages of the item list, from the ad server.
 */
public class ItemRepository {
	private static ItemRepository instance;

	private ItemRepository() {
	}

	/**
	 * Synchronized, so two first calls cannot create two instances; ctx is not used.
	 */
	public static synchronized ItemRepository getInstance(Context ctx) {
		if (instance == null) {
			instance = new ItemRepository();
		}
		return instance;
	}

	/**
	 * One page of count items from offset, reporting the download records ids; each item's hasMore
	 * is the answer's. Null on any failure. Runs on the caller's thread.
	 */
	public AdResponse[] fetchItems(String ids, int count, String startId, int offset) {
		try {
			// A null body makes this a GET; a null startId or ids is sent as an empty value
			// through NetUtils.enc.
			JSONObject json = new JSONObject(NetUtils.request(Constants.serverUrl + "items?offset=" + offset
					+ "&count=" + count + "&startId=" + NetUtils.enc(startId) + "&records=" + NetUtils.enc(ids), null));
			int hasMore = json.getInt("hasMore");
			JSONArray items = json.getJSONArray("items");
			AdResponse[] result = new AdResponse[items.length()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new AdResponse().deserialize(items.getJSONObject(i));
				// The answer's single hasMore is copied onto every item, so a caller can read it
				// from any item. An empty items array gives an empty array, not null.
				result[i].hasMore = hasMore;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
