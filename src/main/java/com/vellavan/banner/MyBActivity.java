/*
 * Activity that shows one ad's detail page. launch puts the serialized AdResponse into an intent
 * extra, and onCreate deserializes it and hands it to a JsBridgeView with a new Handler.
 */
package com.vellavan.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.vellavan.header.AdResponse;
import com.vellavan.header.Constants;
import com.vellavan.core.ui.JsBridgeView;

public class MyBActivity extends Activity {
	public static final String EXTRA_KEY = Constants.dataExtraKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		Intent i = getIntent();
		String data = i.getStringExtra(Constants.dataExtraKey);
		AdResponse response = new AdResponse();
		response.deserialize(data);

		JsBridgeView child = new JsBridgeView(this, new Handler(), response);
		setContentView(child);
	}

	public static void launch(Context context, String data) {
		context.startActivity(createIntent(context, data));
	}

	public static Intent createIntent(Context context, String data) {
		Intent i = new Intent();
		// NEW_TASK is required because launch may be called from a non-Activity context, such as
		// BannerView's stored context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(Constants.dataExtraKey, data);
		// The target class comes from BManager's cached lookup, not from MyBActivity directly.
		i.setClass(context, BManager.getMainChildActivity(context));
		return i;
	}
}
