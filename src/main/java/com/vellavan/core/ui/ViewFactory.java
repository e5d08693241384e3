/*
 * Chooses the panel for a response. displayMode 2 gives a ResourcePanel. displayMode 1 gives a
 * DownloadPanel for layoutType 1 and a DefaultPanel for every other layout type. Any other
 * displayMode returns null.
 */
package com.vellavan.core.ui;

import android.content.Context;

import com.vellavan.header.AdResponse;
import com.vellavan.banner.inter.MyBMJavaInterCallback;

/**
 * 视图工厂
 * 根据规则生成display_mode对应的视图
 */

public class ViewFactory
{
	public ViewFactory()
	{
	}

	public static Panel create(Context context, MyBMJavaInterCallback callback, AdResponse adresponse)
	{
		Panel uipanel = null;
		if (adresponse.displayMode == 2)
		{

			uipanel = new ResourcePanel(context, callback, adresponse);
		}
		else
		{
			if (adresponse.displayMode == 1)
			{
				switch (adresponse.layoutType)
				{
				case 0:
					uipanel = new DefaultPanel(context, callback,adresponse);
					break;
				case 1:
					uipanel = new DownloadPanel(context, callback,adresponse);
					break;
				// Layout types other than 0 and 1 fall back to DefaultPanel.
				default:
					uipanel = new DefaultPanel(context, callback,adresponse);
					break;
				}
			}
		}
		return uipanel;
	}
}
