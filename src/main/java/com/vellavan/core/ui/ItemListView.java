package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.header.Constants;

import java.io.File;
import java.util.List;

/**
 * Horizontal picker shown inside ChooserDialog: a title row with a close button above one cell per
 * item in items. Every element of items must be a com.vellavan.header.AdResponse; any other element
 * fails its cast.
 */
public class ItemListView extends LinearLayout implements View.OnClickListener
{
	List items;

	Context context;

	Listener listener;

	com.vellavan.core.view.IconImageView icon;

	String resourceDir;

	Handler handler;

	com.vellavan.header.AdResponse item;

	public ItemListView(Context context, List items, Listener listener, Handler handler, com.vellavan.header.AdResponse item)
	{
		super(context);
		// Built before buildLayout runs, from the external storage root plus Constants.defaultCode
		// and Constants.uiFolder, always ending in "/".
		resourceDir = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + "/ui/" + Constants.uiFolder + "/";
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.handler = handler;
		this.item = item;
		buildLayout(context);
		// Records one stat per item at construction time, before the view is shown. Only the last
		// item gets true. An empty list records nothing.
		for (int i = 0; i < items.size(); i++)
		{
			if (i == items.size() - 1)
			{
				com.vellavan.core.header.ItemStats.record(context, ((com.vellavan.header.AdResponse) items.get(i)).id, 0, true);
			}
			else
			{
				com.vellavan.core.header.ItemStats.record(context, ((com.vellavan.header.AdResponse) items.get(i)).id, 0, false);
			}
		}
	}

	private void buildLayout(Context context)
	{
		LinearLayout.LayoutParams layoutparams;
		// Vertical: the title row above the item row.
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int deskWidth = com.vellavan.header.AdUtils.getScreenWidth(context);
		// Width is 420/480 of the screen width, e.g. a 1080 px screen gives 420 * 1080 / 480 = 945
		// px. The same params object is reused for both children.
		layoutparams = new LinearLayout.LayoutParams(420 * deskWidth / 480, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutparams);
		LinearLayout ll;
		// The title names the item only when the lookup finds nothing for it. Otherwise a fixed
		// alternate title is used.
		if (com.vellavan.header.AdUtils.lookup(com.vellavan.header.AdUtils.getKey(item), item.id)==null)
		{
			ll = buildTitleRow(context, Constants.titlePrefix + item.name + "》" + Constants.titleSuffix);
		}
		else
		{
			ll = buildTitleRow(context, Constants.alternateTitle);
		}
		addView(ll, layoutparams);
		addView(buildItems(), layoutparams);
	}

	private LinearLayout buildTitleRow(Context context, String s)
	{
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		TextView titleView = new TextView(context);
		titleView.setText(s);
		titleView.setTextColor(Color.WHITE);
		int titlePadLeft = com.vellavan.header.AdUtils.dip2px(context, 10);
		int titlePadTop = com.vellavan.header.AdUtils.dip2px(context, 8);
		int titlePadBottom = com.vellavan.header.AdUtils.dip2px(context, 8);
		titleView.setPadding(titlePadLeft, titlePadTop, 0, titlePadBottom);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		TextView closeButton = new TextView(context);
		// Tag 1 is the only value onClick acts on. Changing it disconnects the close button.
		closeButton.setTag(Integer.valueOf(1));
		closeButton.setOnClickListener(this);
		int padLeft = com.vellavan.header.AdUtils.dip2px(context, 8);
		int padTop = com.vellavan.header.AdUtils.dip2px(context, 5);
		int padRight = com.vellavan.header.AdUtils.dip2px(context, 8);
		int padBottom = com.vellavan.header.AdUtils.dip2px(context, 5);
		closeButton.setPadding(padLeft, padTop, padRight, padBottom);
		closeButton.setText(Constants.closeText);
		GradientDrawable pressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				-16482088, -16477987, -16342556
		});
		int pressedRadius = com.vellavan.header.AdUtils.dip2px(context, 5);
		pressedDrawable.setCornerRadius(pressedRadius);
		GradientDrawable normalDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
				-16482088, -16477987, -16342556
		});
		int normalRadius = com.vellavan.header.AdUtils.dip2px(context, 5);
		normalDrawable.setCornerRadius(normalRadius);
		StateListDrawable statelistdrawable = new StateListDrawable();
		// A StateListDrawable uses the first added state that matches, so the pressed entry must
		// stay before the general one.
		statelistdrawable.addState(new int[] {
			android.R.attr.state_pressed
		}, pressedDrawable);
		statelistdrawable.addState(new int[] {
			android.R.attr.state_enabled
		}, normalDrawable);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundDrawable(statelistdrawable);
		// Weight 2 lets the title take the space the wrap-content close button leaves.
		titleParams.weight = 2.0F;
		row.addView(titleView, titleParams);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		row.setBackgroundColor(Color.parseColor("#5A5A5A"));
		closeParams.gravity = Gravity.CENTER_VERTICAL;
		int rightMargin = com.vellavan.header.AdUtils.dip2px(context, 5);
		closeParams.rightMargin = rightMargin;
		row.addView(closeButton, closeParams);
		return row;
	}

	/**
	 * Builds one cell (icon, name, action button) per item. Icons start loading while the cells
	 * are built.
	 */
	private LinearLayout buildItems()
	{
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.parseColor("#F3F3F3"));
		int padTop = com.vellavan.header.AdUtils.dip2px(context, 13);
		int padRight = 0;
		int padBottom = com.vellavan.header.AdUtils.dip2px(context, 13);
		row.setPadding(0, padTop, padRight, padBottom);
		row.setOrientation(HORIZONTAL);
		int count = items.size();
		for (int index = 0; index < count; index++)
		{
			com.vellavan.header.AdResponse gameitem = (com.vellavan.header.AdResponse) items.get(index);
			// Folder name for this item's icon cache: Constants.defaultCode directly followed by
			// the id, with no separator.
			String filename = Constants.defaultCode + gameitem.id;
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			// Cell and button tags hold the item's position in items, not its id.
			cell.setTag(Integer.valueOf(index));
			// The icon field is overwritten on each pass, and loadIcon reads that field. The load
			// must therefore stay in the same iteration, after the icon is created. After the loop
			// the field holds the last cell's icon.
			icon = new com.vellavan.core.view.IconImageView(context);
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
			icon.setTag(gameitem.id);
			TextView nameView = new TextView(context);
			nameView.setText(gameitem.name);
			nameView.setSingleLine(true);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setGravity(Gravity.CENTER);
			int namePadBottom = 0;
			int namePadTop = 5;
			nameView.setPadding(0, namePadTop, 0, namePadBottom);
			nameView.setTextColor(Color.BLACK);
			cell.addView(icon);
			cell.addView(nameView);
			GradientDrawable pressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					-16482088, -16477987, -16342556
			});
			int pressedRadius = com.vellavan.header.AdUtils.dip2px(context, 5);
			pressedDrawable.setCornerRadius(pressedRadius);
			GradientDrawable normalDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
					-16482088, -16477987, -16342556
			});
			int normalRadius = com.vellavan.header.AdUtils.dip2px(context, 5);
			normalDrawable.setCornerRadius(normalRadius);
			StateListDrawable statelistdrawable = new StateListDrawable();
			statelistdrawable.addState(new int[] {
				android.R.attr.state_pressed
			}, pressedDrawable);
			statelistdrawable.addState(new int[] {
				android.R.attr.state_enabled
			}, normalDrawable);
			TextView actionButton = new TextView(context);
			actionButton.setGravity(Gravity.CENTER);
			String s = Constants.itemButtonText;
			actionButton.setText(s);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setBackgroundDrawable(statelistdrawable);
			int buttonPadLeft = com.vellavan.header.AdUtils.dip2px(context, 6);
			int buttonPadTop = com.vellavan.header.AdUtils.dip2px(context, 5);
			int buttonPadRight = com.vellavan.header.AdUtils.dip2px(context, 6);
			int buttonPadBottom = com.vellavan.header.AdUtils.dip2px(context, 5);
			actionButton.setPadding(buttonPadLeft, buttonPadTop, buttonPadRight, buttonPadBottom);
			actionButton.setTag(Integer.valueOf(index));
			TagClickListener itemclickonclicklistener2 = new TagClickListener(this);
			actionButton.setOnClickListener(itemclickonclicklistener2);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int buttonMarginLeft = com.vellavan.header.AdUtils.dip2px(context, 5);
			int buttonMarginTop = com.vellavan.header.AdUtils.dip2px(context, 5);
			int buttonMarginRight = com.vellavan.header.AdUtils.dip2px(context, 5);
			int buttonMarginBottom = 0;
			buttonParams.setMargins(buttonMarginLeft, buttonMarginTop, buttonMarginRight, buttonMarginBottom);
			buttonParams.gravity = Gravity.CENTER;
			cell.addView(actionButton, buttonParams);
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int cellMarginLeft = com.vellavan.header.AdUtils.dip2px(context, 8);
			int cellMarginTop = 0;
			int cellMarginRight = com.vellavan.header.AdUtils.dip2px(context, 5);
			int cellMarginBottom = 0;
			cellParams.setMargins(cellMarginLeft, cellMarginTop, cellMarginRight, cellMarginBottom);
			// With more than two items, equal weights spread the cells across the row. One or two
			// cells keep their natural width.
			if (count > 2)
			{
				cellParams.weight = 1.0F;
			}
			row.addView(cell, cellParams);
			String dir = Environment.getExternalStorageDirectory() + "/" + filename + "/";
			// The cache file name is the URL's last path segment plus ".dat", e.g. "a/b/icon.png"
			// gives "icon.png.dat". A URL without "/" uses the whole string. A null iconUrl
			// throws.
			File file = com.vellavan.header.AdUtils.getFile(context, dir, gameitem.iconUrl.substring(1 + gameitem.iconUrl.lastIndexOf("/")) + ".dat");
			loadIcon(gameitem.iconUrl, file);
		}

		return row;
	}

	/**
	 * Loads into the most recently created icon, not into a chosen cell.
	 */
	public void loadIcon(String url, File file)
	{
		icon.loadImage(url, file);
	}

	@Override
	public void onClick(View v)
	{
		// Unboxes the view's tag, so only views tagged with an Integer may register this listener.
		// Tags other than 1 are ignored.
		switch (((Integer) v.getTag()))
		{
		case 1:
			listener.close();
			break;
		}
	}

	/**
	 * Runs the ClickTask on the handler's thread, passing only adresponse and j.
	 */
	final void postClick(com.vellavan.header.AdResponse adresponse, int i, int j)
	{
		handler.post(new ClickTask(this, adresponse, j));
	}
}
