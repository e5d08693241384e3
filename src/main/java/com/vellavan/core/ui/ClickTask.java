package com.vellavan.core.ui;

import com.vellavan.header.AdResponse;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.NetUtils;

class ClickTask implements Runnable {
    final AdResponse response;
    final int index;
    final ItemListView itemList;

    ClickTask(ItemListView itemList, AdResponse response, int index) {
        this.itemList = itemList;
        this.response = response;
        this.index = index;
    }

    @Override
    public void run() {
        this.response.group = this.index;
        DownloadTracker.updateDownloadState(itemList.context, response.id, 3, -33, index);
        NetUtils.startTask(itemList.context, response, itemList.handler, false);
    }
}
