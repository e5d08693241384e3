/*
 * Once a cover load for a banner item finishes, this builds the item's frame animation and shows
 * it. On the first successful pass it also fetches the download and close button images.
 */
package com.vellavan.core.ui;

import android.graphics.drawable.Drawable;

class CoverRunnable implements Runnable
{
	final boolean loaded;

	final com.vellavan.header.AdResponse item;

	final AnimatedBannerView banner;

	CoverRunnable(AnimatedBannerView bannerView, boolean loaded, com.vellavan.header.AdResponse item)
	{
		banner = bannerView;
		this.loaded = loaded;
		this.item = item;
	}

	@Override
	public void run()
	{
		// Runs only when the load succeeded and the banner still shows the same item, so a result
		// for an item the banner has since replaced is dropped.
		if (loaded && banner.currentItem.id == item.id)
		{
			banner.frameAnimation = banner.createFrameAnimation(item);
			if (banner.frameAnimation == null)
			{
				return;
			}
			// The icons load only while downloadIcon is null. If download.dat fails to load,
			// downloadIcon stays null and the next run tries again.
			if (banner.downloadIcon == null)
			{
				banner.downloadIcon = com.vellavan.core.image.DrawableLoader.load(banner.context, banner.resourceDir + "download.dat");
				banner.downloadButton.setBackgroundDrawable(banner.downloadIcon);
				Drawable drawable = com.vellavan.core.image.DrawableLoader.load(banner.context, banner.resourceDir + "close.dat");
				if (drawable != null)
				{
					banner.closeButton.setBackgroundDrawable(drawable);
				}
				else
				{
					// When close.dat cannot be loaded, the platform's close icon is used.
					banner.closeButton.setBackgroundDrawable(banner.context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
				}
			}
			banner.showCachedAnimation();
		}
	}
}
