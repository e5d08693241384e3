/*
 * Handles clicks on list rows: the view's tag is the row position, used to take the AdResponse
 * from the holder's items and pass it to postClick with 6 and 3.
 */
package com.vellavan.core.ui;

import android.view.View;

import com.vellavan.header.AdResponse;

public class TagClickListener implements View.OnClickListener {
    final ItemListView holder;

    public TagClickListener(ItemListView holder) {
        this.holder = holder;
    }

    public void onClick(View view) {
        // The tag must be an Integer inside the range of items; otherwise the cast or the get
        // throws.
        int position = (Integer) view.getTag();
        this.holder.postClick((AdResponse) this.holder.items.get(position), 6, 3);
    }
}
