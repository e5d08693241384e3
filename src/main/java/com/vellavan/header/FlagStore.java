/*
 * Keeps one boolean per download id in a private preferences file, keyed by the id as decimal
 * text, so id 42 is stored under "42".
 */
package com.vellavan.header;

import android.content.Context;

/**
 * The flag each download was started with: a set flag makes its done notification auto cancel.
 */
public class FlagStore {
	private static final String PREFS = "vellavan_flags";

	public static void setFlag(Context ctx, int id, boolean flag) {
		// commit writes synchronously, so the flag is stored before NetUtils.startTask goes on to
		// load the download.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(id + "", flag).commit();
	}

	public static boolean isSet(Context ctx, int id) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(id + "", false);
	}

	public static void clearFlag(Context ctx, int id) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(id + "").commit();
	}
}
