/*
 * Builds a page with a header, a back button and title, a progress view, and a hidden grid. Item
 * pages are fetched on background threads. Each ListLoadRunnable reads startId and loadedCount,
 * advances loadedCount and hasMore on success, and posts a ListUpdateRunnable that adds the page
 * to the shared items list. The loading flag is set before a thread starts and cleared when it
 * ends, so at most one load is started through loadFirstPage or onLoadMore at a time. The Handler
 * made in the constructor carries results and notices back to the creating thread.
 */
package com.vellavan.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;

import java.util.ArrayList;

/**
 * Grid of items fetched in pages on background threads. hasMore 1 means more pages can be requested.
 */
public class PagedListView extends LinearLayout implements com.vellavan.core.header.PagingCallback
{
	private LinearLayout contentLayout;

	com.vellavan.core.view.LoadMoreGridView gridView;

	private com.vellavan.header.ItemAdapter adapter;

	ArrayList items;

	Context context;

	/**
	 * Sent to the repository as a decimal string with each page request.
	 */
	int startId;

	/**
	 * Offset of the next page. The worker adds the size of each non-empty page, so after pages of
	 * 20 and 7 it is 27.
	 */
	int loadedCount;

	/**
	 * Created in the constructor, so it belongs to the creating thread; worker threads post UI
	 * work through it.
	 */
	Handler handler;

	LinearLayout loadingView;

	/**
	 * Copied from the first result of each non-empty page. Any value other than 1 stops further
	 * loads.
	 */
	int hasMore;

	DownloadPanel panel;

	/**
	 * Set to true by loadItems and cleared by the worker thread when its fetch ends.
	 */
	boolean loading;

	/**
	 * Checked only by loadFirstPage; onLoadMore ignores it.
	 */
	boolean locked;

	public PagedListView(Context context, int startId, DownloadPanel panel)
	{
		super(context);
		hasMore = 1;
		loadedCount = 0;
		loading = false;
		locked = false;
		this.context = context;
		items = new ArrayList();
		this.startId = startId;
		this.panel = panel;
		handler = new Handler();
		initViews();
	}

	public void initViews()
	{
		// All three colors are the same value, so the header shows one flat color.
		GradientDrawable headerBackground = new GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				-723724, -723724, -723724
		});
		setBackgroundColor(Color.WHITE);
		setOrientation(VERTICAL);
		RelativeLayout rootLayout = new RelativeLayout(context);
		// The root RelativeLayout holds the content column and a 1 px transparent line pinned to
		// its bottom-right.
		addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout = new LinearLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setOrientation(VERTICAL);
		rootLayout.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		FrameLayout header = new FrameLayout(context);
		FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		backParams.leftMargin = AdUtils.dip2px(context, 3);
		header.setBackgroundDrawable(headerBackground);
		ImageView backButton = new ImageView(context);
		backButton.setImageDrawable(com.vellavan.core.image.ResourceCache.getDrawable(context, "BendBackBitmap_Key"));
		backButton.setOnClickListener(new BackClickListener(this));
		header.addView(backButton, backParams);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		titleParams.gravity = Gravity.CENTER;
		TextView titleView = new TextView(context);
		header.addView(titleView, titleParams);
		titleView.setPadding(0, AdUtils.dip2px(context, 10), 0, AdUtils.dip2px(context, 10));
		titleView.setText(Constants.listTitle);
		titleView.setTextColor(-15986162);
		titleView.setTextSize(22F);
		titleView.setGravity(Gravity.CENTER);
		contentLayout.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		// The progress view fills the content area while the grid stays GONE.
		contentLayout.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ProgressBar progressbar = new ProgressBar(context);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingView.addView(progressbar, progressParams);
		// The grid receives this view as its paging callback, which gives it onLoadMore and
		// canLoadMore.
		gridView = new com.vellavan.core.view.LoadMoreGridView(context, this);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setup();
		// The adapter is given the same items list that later pages are added to.
		adapter = new com.vellavan.header.ItemAdapter(context, items, gridView);
		gridView.setAdapter(adapter);
		contentLayout.addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ImageView line = new ImageView(context);
		line.setBackgroundColor(Color.TRANSPARENT);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(line, lineParams);
		gridView.setVisibility(View.GONE);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	/**
	 * Each call starts a new thread. The argument reaches ListLoadRunnable as kind. loading is set
	 * here, before the thread starts, so loadFirstPage and onLoadMore start no second load meanwhile.
	 */
	public void loadItems(int kind)
	{
		loading = true;
		new Thread(new ListLoadRunnable(this, kind)).start();
	}

	/**
	 * Needs three conditions to start a load, with kind 0: not locked, no load in progress, and
	 * more pages available.
	 */
	public void loadFirstPage()
	{
		if (!locked)
		{
			if (!loading)
			{
				if (canLoadMore())
				{
					loadItems(0);
				}
			}
		}
	}

	/**
	 * Starts a load with kind 1 on the same checks as loadFirstPage, except that locked is
	 * ignored.
	 */
	@Override
	public void onLoadMore()
	{
		if (!loading)
		{
			if (canLoadMore())
			{
				loadItems(1);
			}
		}
	}

	@Override
	public boolean canLoadMore()
	{
		// A null or empty page leaves hasMore as it was, so later calls may still start loads that
		// only show the no-more notice.
		return hasMore == 1;
	}
	
	/**
	 * Called from the worker thread; it posts the notice to the handler's thread.
	 */
	public void showNoMore()
	{
		handler.post(new ToastTask(this));
	}
}
