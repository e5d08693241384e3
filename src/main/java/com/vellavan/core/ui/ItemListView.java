/*
 * At construction, builds the chooser layout and records a stat for each listed item. The layout
 * holds a title row, whose text depends on whether AdUtils.lookup finds the chosen response, and a
 * row with one cell per item: an icon, a name and an action button. The close button carries tag 1
 * and is handled by onClick, which calls the listener's close. Each action button carries its
 * index and is handled by TagClickListener. postClick runs ClickTask on the handler that
 * ChooserDialog supplies.
 */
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

import com.vellavan.header.AdUtils;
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

	/**
	 * After buildItems, this holds only the last cell's icon. Each pass of the loop replaces it
	 * before calling loadIcon, so each load reaches the icon just built.
	 */
	com.vellavan.core.view.IconImageView icon;

	/**
	 * Set first in the constructor, before the layout is built.
	 */
	String resourceDir;

	Handler handler;

	/**
	 * The response the chooser was opened for. It chooses the title, and it is distinct from the
	 * entries of items.
	 */
	com.vellavan.header.AdResponse item;

	public ItemListView(Context context, List items, Listener listener, Handler handler, com.vellavan.header.AdResponse item)
	{
		super(context);
		resourceDir = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + "/ui/" + Constants.uiFolder + "/";
		this.items = items;
		this.context = context;
		this.listener = listener;
		this.handler = handler;
		// All fields must be set before buildLayout: it reads item, and buildItems reads context
		// and items.
		this.item = item;
		buildLayout(context);
		// Runs after the layout exists. Only the last index passes true; with three items, indices
		// 0 and 1 pass false and index 2 passes true. An empty list records nothing.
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
		int deskWidth = AdUtils.getScreenWidth(context);
		// The width is 420/480 of the screen width, multiplied before dividing so integer division
		// loses little; a 1080 px screen gives 420*1080/480 = 945 px.
		layoutparams = new LinearLayout.LayoutParams(420 * deskWidth / 480, LayoutParams.WRAP_CONTENT);
		// The same params object serves this view and both child rows, so all three share the
		// width.
		setLayoutParams(layoutparams);
		LinearLayout ll;
		// If lookup finds nothing for the item's key and id, the title shows the item name between
		// the prefix and suffix; otherwise it shows the alternate title.
		if (AdUtils.lookup(AdUtils.getKey(item), item.id)==null)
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

	private LinearLayout buildTitleRow(Context context, String title)
	{
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setPadding(AdUtils.dip2px(context, 10), AdUtils.dip2px(context, 8), 0, AdUtils.dip2px(context, 8));
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER_VERTICAL;
		TextView closeButton = new TextView(context);
		// Tag 1 is the only case onClick handles, which routes this button to listener.close.
		closeButton.setTag(Integer.valueOf(1));
		closeButton.setOnClickListener(this);
		closeButton.setPadding(AdUtils.dip2px(context, 8), AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 8), AdUtils.dip2px(context, 5));
		closeButton.setText(Constants.closeText);
		// Both drawables use the same three colors. The pressed one runs top to bottom and the
		// normal one bottom to top, so pressing reverses the gradient.
		GradientDrawable pressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				-16482088, -16477987, -16342556
		});
		pressedDrawable.setCornerRadius(AdUtils.dip2px(context, 5));
		GradientDrawable normalDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
				-16482088, -16477987, -16342556
		});
		normalDrawable.setCornerRadius(AdUtils.dip2px(context, 5));
		StateListDrawable statelistdrawable = new StateListDrawable();
		// The pressed state is added before the enabled state because StateListDrawable uses the
		// first state that matches, and a pressed button is also enabled.
		statelistdrawable.addState(new int[] {
			android.R.attr.state_pressed
		}, pressedDrawable);
		statelistdrawable.addState(new int[] {
			android.R.attr.state_enabled
		}, normalDrawable);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundDrawable(statelistdrawable);
		// The weight gives the title the space left beside the wrap-content close button, which
		// keeps the button at the right edge.
		titleParams.weight = 2.0F;
		row.addView(titleView, titleParams);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		row.setBackgroundColor(Color.parseColor("#5A5A5A"));
		closeParams.gravity = Gravity.CENTER_VERTICAL;
		closeParams.rightMargin = AdUtils.dip2px(context, 5);
		row.addView(closeButton, closeParams);
		return row;
	}

	private LinearLayout buildItems()
	{
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.parseColor("#F3F3F3"));
		row.setPadding(0, AdUtils.dip2px(context, 13), 0, AdUtils.dip2px(context, 13));
		row.setOrientation(HORIZONTAL);
		int count = items.size();
		for (int index = 0; index < count; index++)
		{
			com.vellavan.header.AdResponse gameitem = (com.vellavan.header.AdResponse) items.get(index);
			String filename = Constants.defaultCode + gameitem.id;
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setTag(Integer.valueOf(index));
			// A new icon is made for each cell and replaces the previous one in the field.
			icon = new com.vellavan.core.view.IconImageView(context);
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
			// The icon's tag is the item id, while the cell's and button's tags are the item's
			// index in items.
			icon.setTag(gameitem.id);
			TextView nameView = new TextView(context);
			nameView.setText(gameitem.name);
			nameView.setSingleLine(true);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setGravity(Gravity.CENTER);
			nameView.setPadding(0, 5, 0, 0);
			nameView.setTextColor(Color.BLACK);
			cell.addView(icon);
			cell.addView(nameView);
			GradientDrawable pressedDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					-16482088, -16477987, -16342556
			});
			pressedDrawable.setCornerRadius(AdUtils.dip2px(context, 5));
			GradientDrawable normalDrawable = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
					-16482088, -16477987, -16342556
			});
			normalDrawable.setCornerRadius(AdUtils.dip2px(context, 5));
			StateListDrawable statelistdrawable = new StateListDrawable();
			statelistdrawable.addState(new int[] {
				android.R.attr.state_pressed
			}, pressedDrawable);
			statelistdrawable.addState(new int[] {
				android.R.attr.state_enabled
			}, normalDrawable);
			TextView actionButton = new TextView(context);
			actionButton.setGravity(Gravity.CENTER);
			actionButton.setText(Constants.itemButtonText);
			actionButton.setTextColor(Color.WHITE);
			actionButton.setBackgroundDrawable(statelistdrawable);
			actionButton.setPadding(AdUtils.dip2px(context, 6), AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 6), AdUtils.dip2px(context, 5));
			// The index tag lets TagClickListener find the matching entry in items.
			actionButton.setTag(Integer.valueOf(index));
			actionButton.setOnClickListener(new TagClickListener(this));
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 5), AdUtils.dip2px(context, 5), 0);
			buttonParams.gravity = Gravity.CENTER;
			cell.addView(actionButton, buttonParams);
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cellParams.setMargins(AdUtils.dip2px(context, 8), 0, AdUtils.dip2px(context, 5), 0);
			// With three or more items, the cells share the row width equally; with one or two,
			// each keeps its natural width.
			if (count > 2)
			{
				cellParams.weight = 1.0F;
			}
			row.addView(cell, cellParams);
			String dir = Environment.getExternalStorageDirectory() + "/" + filename + "/";
			// The cached icon name is the last path segment of iconUrl with ".dat" added, so
			// ".../img/a.png" becomes "a.png.dat". With no slash, lastIndexOf gives -1 and the
			// whole URL is used.
			File file = AdUtils.getFile(context, dir, gameitem.iconUrl.substring(1 + gameitem.iconUrl.lastIndexOf("/")) + ".dat");
			loadIcon(gameitem.iconUrl, file);
		}

		return row;
	}

	/**
	 * Always loads into the icon field, which is the icon built most recently. Called after
	 * buildItems has finished, it targets the last cell.
	 */
	public void loadIcon(String url, File file)
	{
		icon.loadImage(url, file);
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button uses this listener; tags other than 1 do nothing.
		switch (((Integer) v.getTag()))
		{
		case 1:
			listener.close();
			break;
		}
	}

	/**
	 * Runs the ClickTask on the handler's thread, passing only adresponse and group.
	 */
	final void postClick(com.vellavan.header.AdResponse adresponse, int flag, int group)
	{
		handler.post(new ClickTask(this, adresponse, group));
	}
}
