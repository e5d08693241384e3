/*
 * Both hooks take no arguments, so implementers re-read their own state when called.
 */
package com.vellavan.header;

/**
 * The page model that a download or an icon animation reports back to.
 */
public interface ItemCallback {
	void refresh();

	void showOnUi();
}
