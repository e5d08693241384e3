/*
 * Loads an image file into a given position of the callback owner's view, once the file is
 * confirmed to lie in the owner's response directory.
 */
package com.vellavan.core.ui;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.vellavan.header.Constants;

import java.io.File;

class DrawableLoadRunnable implements Runnable
{
	final FileCallbackAdapter callback;

	final File file;

	final int position;

	DrawableLoadRunnable(FileCallbackAdapter fileCallbackAdapter, File file, int position)
	{
		callback = fileCallbackAdapter;
		this.file = file;
		this.position = position;
	}

	@Override
	public void run()
	{
		// Directory for the owner's response: external storage, then defaultCode joined directly
		// to the response id with no separator.
		String path = Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + callback.owner.response.id;
		if (file != null)
		{
			// The file is used only if it exists and its parent path equals that directory
			// exactly; getParent has no trailing slash, and neither does path.
			if (file.exists() && path.equals(file.getParent()))
			{
				Drawable drawable = com.vellavan.core.image.DrawableLoader.load(callback.owner.context, file.getAbsolutePath());
				// A failed load leaves the image at that position unchanged.
				if (drawable != null)
				{
					callback.owner.setDrawable(drawable, position);
				}
			}
		}
	}
}
