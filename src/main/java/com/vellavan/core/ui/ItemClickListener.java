/*
 * A click on an item in the owner PageView's list only closes the detail panel when it is open.
 * Otherwise the click does nothing.
 */
package com.vellavan.core.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PageView owner;

    ItemClickListener(PageView owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.owner.detailPanel.getVisibility() == View.VISIBLE) {
            this.owner.hideMoreInfo();
        }

    }
}
