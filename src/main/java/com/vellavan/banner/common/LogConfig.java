/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.vellavan.banner.common;

import android.util.Log;

/**
 * The SDK log tag.
 */
public class LogConfig {
	public static final String TAG = "vellavan";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
