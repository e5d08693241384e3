/*
 * A plain data holder for an ad, with public fields filled from the server's JSON. serialize
 * writes every field under its own name and deserialize reads them back, so a round trip keeps all
 * values. deserialize fills the same instance and returns it, which allows new
 * AdResponse().deserialize(json) in one expression.
 */
package com.vellavan.header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad server sends it. serialize() writes the same JSON back, so an ad can travel in
 * an Intent extra or in SharedPreferences and be rebuilt with deserialize().
 */
public class AdResponse {
	public int id;
	/** The record group the ad's download belongs to: 0 the first page, 1 and 2 the others. */
	public int group;
	/** 0 served, 2 the SDK is switched off; anything else is a failure. */
	public int status;
	public int displayMode;
	public int layoutType;
	public int autoRefresh;
	/** Seconds between two BannerView requests. */
	public int refreshInterval;
	/** Seconds a floating ball shows its ad. */
	public int interval;
	/**
	 * Defaults to 255; deserialize keeps that when the key is missing.
	 */
	public int itemAlpha = 255;
	public int frameDuration;
	public int hasMore;
	/**
	 * Starts empty rather than null, and keeps that when the key is missing.
	 */
	public String frameDurations = "";
	public String name;
	public String appName;
	public String title;
	public String subtitle;
	public String packageName;
	/** The apk. */
	public String url;
	public String iconUrl;
	/** The frames zip of the banners, and the page of displayMode 2. */
	public String resourceUrl;
	public String folder;
	public String actionData;
	/** The intent action of the banner's button, with {folder} for the ad's folder. */
	public String actionTemplate;
	/** The page's images, a comma list of URLs. */
	public String imageUrls;
	/** The page's description. */
	public String description;

	public AdResponse() {
	}

	public String serialize() {
		JSONObject o = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so null string fields are written
			// as absent keys and deserialize reads them back as null.
			o.put("id", id).put("group", group).put("status", status).put("displayMode", displayMode)
					.put("layoutType", layoutType).put("autoRefresh", autoRefresh)
					.put("refreshInterval", refreshInterval).put("interval", interval)
					.put("itemAlpha", itemAlpha).put("frameDuration", frameDuration).put("hasMore", hasMore)
					.put("frameDurations", frameDurations).put("name", name).put("appName", appName)
					.put("title", title).put("subtitle", subtitle).put("packageName", packageName)
					.put("url", url).put("iconUrl", iconUrl).put("resourceUrl", resourceUrl)
					.put("folder", folder).put("actionData", actionData).put("actionTemplate", actionTemplate)
					.put("imageUrls", imageUrls).put("description", description);
		} catch (JSONException e) {
			// put throws only for non-finite numbers or a null name, and neither occurs with these
			// int fields and fixed names.
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	/**
	 * Fills this ad from the JSON; keys that are missing keep their defaults.
	 */
	public AdResponse deserialize(String json) {
		try {
			return deserialize(new JSONObject(json));
		} catch (JSONException | NullPointerException e) {
			throw new IllegalArgumentException("not an ad: " + json, e);
		}
	}

	public AdResponse deserialize(JSONObject o) {
		// Each int falls back to its current value, so a JSON of just {"id":5} read into a new ad
		// sets id to 5 and leaves itemAlpha at 255.
		id = o.optInt("id", id);
		group = o.optInt("group", group);
		status = o.optInt("status", status);
		displayMode = o.optInt("displayMode", displayMode);
		layoutType = o.optInt("layoutType", layoutType);
		autoRefresh = o.optInt("autoRefresh", autoRefresh);
		refreshInterval = o.optInt("refreshInterval", refreshInterval);
		interval = o.optInt("interval", interval);
		itemAlpha = o.optInt("itemAlpha", itemAlpha);
		frameDuration = o.optInt("frameDuration", frameDuration);
		hasMore = o.optInt("hasMore", hasMore);
		frameDurations = o.optString("frameDurations", frameDurations);
		// Strings work differently: a missing or null key sets the field to null rather than
		// keeping its old value.
		name = text(o, "name");
		appName = text(o, "appName");
		title = text(o, "title");
		subtitle = text(o, "subtitle");
		packageName = text(o, "packageName");
		url = text(o, "url");
		iconUrl = text(o, "iconUrl");
		resourceUrl = text(o, "resourceUrl");
		folder = text(o, "folder");
		actionData = text(o, "actionData");
		actionTemplate = text(o, "actionTemplate");
		imageUrls = text(o, "imageUrls");
		description = text(o, "description");
		return this;
	}

	private static String text(JSONObject o, String key) {
		// isNull is true for a missing key and for JSON null, so neither becomes the text "null";
		// numbers and booleans come back as their text.
		return o.isNull(key) ? null : o.optString(key);
	}
}
