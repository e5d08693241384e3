/*
 * Hosts the panel that ViewFactory picks for the response, sized to fill this view, and acts as
 * that panel's bridge callback. exit and download are posted to the handler, while share and
 * updateClickState run on the caller's thread.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.vellavan.header.AdResponse;
import com.vellavan.banner.inter.MyBMJavaInterCallback;

public class JsBridgeView extends LinearLayout implements MyBMJavaInterCallback
{

	Context context;
	Handler handler;
	private AdResponse item;
	Panel panel = null;

	public JsBridgeView(Context context, Handler handler, AdResponse adresponse)
	{
		super(context);
		setBackgroundColor(Color.WHITE);
		this.context = context;
		this.handler = handler;
		item = adresponse;
		// create returns null unless displayMode is 1 or 2, so the response must use one of those
		// values. init runs only after the panel is attached.
		panel = ViewFactory.create(context, this, adresponse);
		addView((View) panel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		panel.init();
	}



	@Override
	public void exit()
	{
		handler.post(new ExitRunnable(this));
	}

	@Override
	public void share(String title, String url)
	{
		com.vellavan.header.AdUtils.share(context, title, url);
	}

	@Override
	public void download(String url, String appName, String packageName, int id, String iconUrl,
                         int flag, int group)
	{
		// The current response is read on the caller's thread now, so the posted download uses the
		// item shown at the moment of the call.
		AdResponse currentItem = panel.getCurrentResponse();
		handler.post(new DownloadRunnable(this,url,appName,packageName,id,iconUrl,flag,group,currentItem));
	}

	@Override
	public void updateClickState(int status, int itemid, int messageid)
	{
		// The arguments are reordered for the tracker: item id, message id, the fixed -32, and
		// status last.
		com.vellavan.header.DownloadTracker.updateDownloadState(context, itemid, messageid, -32, status);
	}
}
