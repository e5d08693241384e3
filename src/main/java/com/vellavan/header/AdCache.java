/*
 * Stores ads as Base64 of their JSON, in one SharedPreferences file per group whose name ends in
 * the group number and under the ad id as key. put overwrites an ad with the same id, find and
 * remove go by id, and peek scans every entry of a group for a package name.
 */
package com.vellavan.header;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The ads the SDK has handed out, serialized in SharedPreferences, one file per group and keyed by
 * the ad id.
 */
public class AdCache {
	private static final String PREFS = "vellavan_ads_";

	private static SharedPreferences prefs(Context ctx, int group) {
		return ctx.getSharedPreferences(PREFS + group, Context.MODE_PRIVATE);
	}

	public static void put(Context ctx, AdResponse ad, int group) {
		prefs(ctx, group).edit().putString(ad.id + "", AdUtils.encode(ad.serialize())).commit();
	}

	public static AdResponse find(Context ctx, String id, int group) {
		String data = AdUtils.decode(prefs(ctx, group).getString(id, null));
		// A missing id decodes to null and gives null without parsing.
		return data == null ? null : new AdResponse().deserialize(data);
	}

	/** The cached ad of the package, or null. */
	public static AdResponse peek(Context ctx, String packageName, int group) {
		for (Map.Entry<String, ?> e : prefs(ctx, group).getAll().entrySet()) {
			// Every stored value is decoded and parsed, so the cost grows with the group's size,
			// and when several ads share a package, which one is returned depends on the map's
			// order.
			AdResponse ad = new AdResponse().deserialize(AdUtils.decode((String) e.getValue()));
			if (packageName.equals(ad.packageName)) {
				return ad;
			}
		}
		return null;
	}

	public static void remove(Context ctx, String id, int group) {
		prefs(ctx, group).edit().remove(id).commit();
	}
}
