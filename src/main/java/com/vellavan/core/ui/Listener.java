/*
 * Callback that lets an ItemListView ask its owner to close.
 */
package com.vellavan.core.ui;

/**
 * The owner of an ItemListView, closed by its close button.
 */
public interface Listener {
	void close();
}
