/*
 * A non-cancelable alert dialog whose whole content is an ItemListView built from the given list
 * and response. The dialog serves as that view's Listener, so the view's close button dismisses
 * it.
 */
package com.vellavan.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class ChooserDialog extends AlertDialog implements Listener
{
	private ItemListView listView;

	public ChooserDialog(Context context, List list, com.vellavan.header.AdResponse adresponse)
	{
		super(context);
		// The Handler binds to the constructing thread's Looper, so the dialog must be built on a
		// thread that has one; ItemListView posts its click tasks to it.
		Handler handler = new Handler();
		listView = new ItemListView(context, list, this, handler, adresponse);
	}

	@Override
	public void close()
	{
		dismiss();
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(listView);
		setCancelable(false);
	}
}
