/*
 * Dispatches a click to one of four ResourcePanel handlers, chosen by the Integer tag on the
 * clicked view. Tags other than 1 to 4 do nothing.
 */
package com.vellavan.core.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
	final ResourcePanel target;

	ActionClickListener(ResourcePanel panel)
	{
		target = panel;
	}

	public void onClick(View view)
	{
		// The tag must be an Integer. A missing tag or a tag of another type fails here, before
		// any handler runs.
		switch (((Integer) view.getTag()).intValue())
		{
		default:
			break;

		case 4:
			target.onFourthButtonClick(view);
			break;

		case 1:
			target.onFirstButtonClick(view);
			break;

		case 2:
			target.onSecondButtonClick(view);
			break;

		case 3:
			target.onThirdButtonClick(view);
			break;
		}
	}
}
