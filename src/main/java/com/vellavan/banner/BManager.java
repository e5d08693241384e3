/*
 * Public entry point for the floating banner: it picks a screen position, records the tracking ids
 * and hands the request to the shared BannerController. It also holds the developer callback that
 * other classes read through getBMListner, and caches the activity class used to show ad details.
 */
package com.vellavan.banner;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.vellavan.banner.common.LogConfig;
import com.vellavan.header.AdTracker;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;

public class BManager {
	public static final int LEFT_TOP = 0;
	public static final int LEFT_CENTER = 1;
	public static final int LEFT_BOTTOM = 2;
	public static final int CENTER_TOP = 3;
	public static final int CENTER_CENTER = 4;
	public static final int CENTER_BOTTOM = 5;
	public static final int RIGHT_TOP = 6;
	public static final int RIGHT_CENTER = 7;
	public static final int RIGHT_BOTTOM = 8;
	public static final int RANDOM = 9;

	public static final int MODE_APPIN = 0;
	public static final int MODE_APPOUT = 1;

	private static Class mainChildActivity = null;
	private static MyBMDevListner mBmListner = null;

	public static void showTopBanner(Context ctx, int showPosition, int mode,
			String cooId, String channelId) {
		// When ads are disabled, the toast and log are the only effects: no tracking happens and
		// the controller is never touched.
		if (AdUtils.isDisabled()) {
			Toast.makeText(ctx, Constants.disabledNotice, Toast.LENGTH_LONG).show();
			Log.d(LogConfig.TAG, Constants.disabledNotice);
			return;
		}

		int pos = showPosition;
		// Math.random() * 9 truncates to 0..8, so RANDOM becomes one of the nine fixed positions
		// and is never passed on as 9.
		if (showPosition == RANDOM)
			pos = (int)(Math.random() * 9);
		AdTracker.track(ctx, cooId, channelId);
		// The banner always starts with zero offsets and no preset response.
		BannerController.getInstance().show(ctx, pos, 0, 0, null, mode);
	}

	public static void setAlpha(int alpha) {
		BannerController.getInstance().setAlpha(alpha);
	}

	protected static Class getMainChildActivity(Context context) {
		// Only a non-null lookup is cached, so a null result is looked up again on the next call.
		if (mainChildActivity == null) {
			mainChildActivity = AdUtils.findActivity(context, MyBActivity.class);
		}
		return mainChildActivity;
	}

	//设置监听器
	public static void setBMListner(MyBMDevListner bMListner) {
		BManager.mBmListner = bMListner;
	}

	//获取监听器
	public static MyBMDevListner getBMListner() {
		return mBmListner;
	}
}
