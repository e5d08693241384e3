/*
 * Stacks three full-size pages (a free PageView, a vip PageView and a PagedListView) and shows one
 * at a time according to pageState. Child views report clicks here with an integer tag. Each click
 * is handled by tag and current pageState, usually by calling interCallback or AdUtils with the
 * visible page's response. Download progress comes as Messages through the handler registered with
 * DownloadProgressListener and is passed to both PageViews. init must run before showPage, refresh
 * or onClick, because the child views are null until then. After destroy, later progress messages
 * are dropped.
 */
package com.vellavan.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.vellavan.banner.AdListener;
import com.vellavan.banner.MyBReceive;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.DownloadProgressListener;
import com.vellavan.header.ItemCallback;
import com.vellavan.banner.inter.MyBMJavaInterCallback;

public class DownloadPanel extends LinearLayout implements View.OnClickListener, AdListener, ItemCallback, Panel {
    PageView freeView = null;
    PageView vipView = null;
    private PagedListView pagedList = null;
    MyBMJavaInterCallback interCallback;
    public AdResponse response = null;
    private Context context;
    /**
     * 0 shows the free page, 1 and 3 the vip page, 2 the paged list. Only showPage changes it.
     */
    public int pageState = 0;
    Activity activity;
    /**
     * Registered with DownloadProgressListener in the constructor, so progress Messages reach
     * handleMessage.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Set by destroy. Once true, handleMessage returns at once. Both methods synchronize on this
     * panel.
     */
    boolean released = false;

    public DownloadPanel(Context context, MyBMJavaInterCallback interCallback, AdResponse response) {
        super(context);
        this.context = context;
        this.interCallback = interCallback;
        this.response = response;
        MyBReceive.setListener(this);
        // The context must be an Activity, because showOnUi posts through it. Any other Context
        // makes this cast throw.
        activity  = (Activity) context;
        DownloadProgressListener.setHandler(handler);
    }

    @Override
    public void init(){
        freeView = new PageView(context, response, 0, this, this);
        vipView = new PageView(context, response, 1, this, this);
        pagedList = new PagedListView(context, response.id, this);
        addView(freeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(vipView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pagedList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The panel starts on the free page, matching pageState 0.
        vipView.setVisibility(View.GONE);
        pagedList.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        freeView.refresh();
    }

    /**
     * States 1 and 3 show the same vip view. They differ only in pageState, which later selects
     * the download arguments and where the back tag goes. Any other value leaves visibility and
     * pageState unchanged.
     */
    public void showPage(int state){
        if (state == 0){
            vipView.setVisibility(View.GONE);
            pagedList.setVisibility(View.GONE);
            freeView.setVisibility(View.VISIBLE);
            pageState = 0;
        }else if(state == 1){
            vipView.setVisibility(View.VISIBLE);
            pagedList.setVisibility(View.GONE);
            freeView.setVisibility(View.GONE);
            pageState = 1;
        }else if(state == 2){
            vipView.setVisibility(View.GONE);
            pagedList.setVisibility(View.VISIBLE);
            freeView.setVisibility(View.GONE);
            pageState = 2;
        }else if(state == 3){
            vipView.setVisibility(View.VISIBLE);
            pagedList.setVisibility(View.GONE);
            freeView.setVisibility(View.GONE);
            pageState = 3;
        }
    }

    @Override
    public AdResponse getCurrentResponse() {
        // In the vip states, the vip view's own response is returned, since onPageReady may have
        // replaced it. Otherwise the panel's original response is returned.
        if (pageState == 1 || pageState == 3){
            return vipView.getResponse();
        }
        return response;
    }

    /**
     * Fallback when a page can't be shown: switch to the paged list, load its first page, and
     * report click state 2 for the id with flag 0.
     */
    public void onPageFailed(int index) {
        showPage(2);
        pagedList.loadFirstPage();
        interCallback.updateClickState(2, index, 0);
    }

    /**
     * A list entry is ready: show it on the vip page as state 3 and report its id with flag 1.
     */
    public void onPageReady(AdResponse response){
        showPage(3);
        vipView.setResponse(response);
        interCallback.updateClickState(2, response.id, 1);
    }

    @Override
    public void onClick(View v) {
        // The tag must be a non-null Integer. An untagged view throws when the switch unboxes it.
        Integer tag = (Integer) v.getTag();
        switch (tag){
            // Tag 0 resets the visible page and launches the app of that page's response.
            case 0:
                if (pageState == 1 || pageState == 3){
                    vipView.reset();
                    AdUtils.launchApp(context, vipView.response);
                }else{
                    freeView.reset();
                    AdUtils.launchApp(context, response);
                }
                break;
            // Tag 1 starts a download with different trailing arguments per state and registers
            // this panel as item callback on the page that started it. In state 2 nothing happens.
            case 1:
                if (pageState == 0 ){
                    interCallback.download(response.url, response.appName, response.packageName,
                            response.id, response.iconUrl, 6, 0);
                    freeView.setItemCallback(this);
                }else if (pageState == 1){
                    interCallback.download(vipView.response.url, vipView.response.appName, vipView.response.packageName,
                            vipView.response.id, vipView.response.iconUrl, 1, 1);
                    vipView.setItemCallback(this);
                }else if (pageState == 3){
                    interCallback.download(vipView.response.url, vipView.response.appName, vipView.response.packageName,
                            vipView.response.id, vipView.response.iconUrl, 2, 2);
                    vipView.setItemCallback(this);
                }
                break;
            // Tag 2 steps back: state 1 returns to the free page, state 3 returns to the list, and
            // the free page and list exit.
            case 2:
                if (pageState == 0 ){
                    interCallback.exit();
                }else if (pageState == 1 ){
                    showPage(0);
                }else if (pageState == 3 ){
                    showPage(2);
                }else{
                    interCallback.exit();
                }
                break;
            // Tag 3 resets the page, then always falls back to the list through onPageFailed,
            // using the panel's own response id even when a vip page was showing.
            case 3:
                if (pageState == 0){
                    freeView.reset();
                }else if(pageState == 3){
                    vipView.reset();
                }
                onPageFailed(response.id);
                break;
            // Tag 4 does nothing on the list page (state 2).
            case 4:
                if (pageState == 0 ){
                    freeView.showMore();
                }else if (pageState == 1 ){
                    vipView.showMore();
                }else if (pageState == 3 ){
                    vipView.showMore();
                }
                break;
            // Tag 5 uses the vip view for every state except 0, including state 2.
            case 5:
                    if (pageState == 0){
                        freeView.showMoreInfo();
                    }else {
                        vipView.showMoreInfo();
                    }
                break;
            case 6:
                if (pageState == 1 || pageState == 3){
                    // The path is external storage, then DOWNLOAD_DIR with the ad id appended
                    // directly, then a slash. For id 42 the folder is ".../" + DOWNLOAD_DIR +
                    // "42/".
                    String dir = Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIR + vipView.response.id + "/";
                    String name = AdUtils.getFileName(vipView.response);
                    if(AdUtils.getFile(context, dir, name).exists()){
                    }
                    // The no-argument Handler binds to the calling thread's Looper, which for a
                    // click is the UI thread.
                    AdUtils.downloadFile(context, dir + name, vipView.response.url, new Handler());
                }else{
                    String dir = Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIR + response.id + "/";
                    String name = AdUtils.getFileName(response);
                    if(AdUtils.getFile(context, dir, name).exists()){
                    }
                    AdUtils.downloadFile(context, dir + name, response.url, new Handler());
                }
                break;
            case 7:
                // Tag 7 opens the visible page's URL in a browser.
                if (pageState == 1 || pageState == 3){
                    AdUtils.openBrowser(context, vipView.response.url);
                }else {
                    AdUtils.openBrowser(context, response.url);
                }
                break;
        }
    }
    @Override
    public void showOnUi() {
        // runOnUiThread makes UiUpdateRunnable run on the UI thread, whichever thread calls
        // showOnUi.
        activity.runOnUiThread(new UiUpdateRunnable(this));
    }

    synchronized public void handleMessage(Message msg) {
        // Every outcome is sent to both pages with the ad id, and each call carries a status: 0
        // when done, 2 when failed, 1 while running. Any exception is swallowed.
        try{
            if (released){
                return;
            }
            Bundle b = msg.getData();
            // Missing keys give id -1, flags false and progress 0.
            int index = b.getInt(Constants.keyAdId, -1);
            boolean finished = b.getBoolean(Constants.keyDone, false);
            boolean failed = b.getBoolean(Constants.keyFailed, false);
            int total = b.getInt(Constants.keyProgress, 0);
            if (finished){
                // The float argument is always 0 here. Progress travels only as text, for example
                // 45 becomes "45".
                freeView.updateProgress(total+"", 0.0f, 0, index);
                vipView.updateProgress(total+"", 0.0f, 0, index);
                return;
            }
            if (failed){
                freeView.updateProgress(total+"", 0.0f, 2, index);
                vipView.updateProgress(total+"", 0.0f, 2, index);
                return;
            }
            freeView.updateProgress(total+"", 0.0f, 1, index);
            vipView.updateProgress(total+"", 0.0f, 1, index);
        }catch (Exception e){
        }
    }

    @Override
    public void onInstalled(AdResponse response) {
        // Posted to the handler, so StatusRunnable runs on the handler's thread, not the caller's.
        handler.post(new StatusRunnable(this, response));
    }

    @Override
    synchronized public void destroy() {
        // Only raises the flag; the constructor's registrations are not touched here.
        released = true;
    }
}
