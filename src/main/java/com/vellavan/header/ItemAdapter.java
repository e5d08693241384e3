/*
 * Binds a raw list of AdResponse objects to grid cells built in code: a vertical LinearLayout
 * holding a 48 dp icon above a one-line name. Each cell is tagged with its item's id. getView uses
 * that tag to hand back a cell unchanged when it already shows the item. Otherwise it reuses or
 * builds a cell and starts loading the item's icon from its URL into a cache file kept for that
 * item.
 */
package com.vellavan.header;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavan.core.view.IconImageView;

import java.io.File;
import java.util.List;

/**
 * The list page's grid: one cell per AdResponse of items, its icon above its name.
 */
public class ItemAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Raw list: getView casts every element to AdResponse, so an element of any other type fails
	 * there with a ClassCastException.
	 */
	private final List items;

	// The grid lays the cells out by itself; the adapter needs nothing of it.
	public ItemAdapter(Context context, List items, GridView gridView) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		AdResponse item = (AdResponse) items.get(i);
		// A cell already showing this item is handed back as it is, so its icon is not fetched again.
		if (convertView != null && Integer.valueOf(item.id).equals(convertView.getTag())) {
			return convertView;
		}
		// A recycled view is assumed to be a cell built below, with the icon at child 0 and the
		// name at child 1.
		LinearLayout cell = (LinearLayout) convertView;
		IconImageView icon;
		TextView name;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			int pad = AdUtils.dip2px(context, 6);
			cell.setPadding(pad, pad, pad, pad);
			icon = new IconImageView(context);
			name = new TextView(context);
			name.setSingleLine(true);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.BLACK);
			cell.addView(icon, AdUtils.dip2px(context, 48), AdUtils.dip2px(context, 48));
			cell.addView(name, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			icon = (IconImageView) cell.getChildAt(0);
			name = (TextView) cell.getChildAt(1);
		}
		cell.setTag(item.id);
		name.setText(item.name);
		// The default icon goes in first, so a reused cell never shows the previous item's icon
		// while the new one loads.
		icon.setImageResource(android.R.drawable.sym_def_app_icon);
		String dir = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + item.id + "/";
		// The file name is the URL's last segment plus ".dat": ".../icon_red.png" gives
		// "icon_red.png.dat". A URL with no slash keeps its whole text, since lastIndexOf gives -1
		// and substring starts at 0.
		File file = AdUtils.getFile(context, dir, item.iconUrl.substring(1 + item.iconUrl.lastIndexOf("/")) + ".dat");
		icon.loadImage(item.iconUrl, file);
		return cell;
	}
}
