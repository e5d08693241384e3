package com.vellavan.core.ui;

import android.content.Context;
import android.os.Handler;

public class ItemActionHandler
{
	final AnimatedBannerView banner;

	Context context;

	Handler handler;

	public ItemActionHandler(AnimatedBannerView bannerView, Context context, Handler handler)
	{
		banner = bannerView;
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The chooser and the following action are independent. When withChooser is 1, the dialog opens and the
	 * animation or action still runs.
	 */
	public void handleAction(com.vellavan.header.AdResponse adresponse, int flag, int group, int withChooser)
	{
		if (withChooser == 1 && banner.items != null && banner.items.size() > 0)
		{
			new ChooserDialog(banner.context, banner.items, adresponse).show();
		}
		// With no textValue the banner animates. Otherwise the action runs directly with
		// actionData.
		if (banner.textValue == null)
		{
			banner.postAnimation(context, handler, adresponse, flag, group);
		}
		else
		{
			com.vellavan.header.AdUtils.performAction(context, banner.textValue, adresponse.actionData, banner.handler);
		}
	}
}
