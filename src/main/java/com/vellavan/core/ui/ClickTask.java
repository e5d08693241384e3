/*
 * When run, writes the given group onto the ad response and records a download state for it
 * through DownloadTracker. It then starts the network task with the item list's context and
 * handler.
 */
package com.vellavan.core.ui;

import com.vellavan.header.AdResponse;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.NetUtils;

class ClickTask implements Runnable {
    final AdResponse response;
    final int group;
    final ItemListView itemList;

    ClickTask(ItemListView itemList, AdResponse response, int group) {
        this.itemList = itemList;
        this.response = response;
        this.group = group;
    }

    @Override
    public void run() {
        // The group is set on the shared response before the task starts, so the task reads the
        // new group.
        this.response.group = this.group;
        DownloadTracker.updateDownloadState(itemList.context, response.id, 3, -33, group);
        NetUtils.startTask(itemList.context, response, itemList.handler, false);
    }
}
