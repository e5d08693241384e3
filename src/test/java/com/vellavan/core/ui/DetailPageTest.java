/*
 * Robolectric tests of the ad detail activity MyBActivity and of ChooserDialog against the test
 * server. Each test fetches an ad as the SDK does, opens the activity with the ad serialized into
 * its intent, reaches the panel inside the JsBridgeView, and clicks views by their tag numbers.
 * Results are read from panel fields, the status store, files under external storage, started
 * activities and the server's posts. UI updates posted to the main looper are run with idle()
 * after each click, and work on SDK threads is waited for with TestSupport.await.
 */
package com.vellavan.core.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellavan.TestSupport;
import com.vellavan.banner.MyBActivity;
import com.vellavan.banner.MyBReceive;
import com.vellavan.header.AdCache;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.DownloadTracker;
import com.vellavan.header.TaskStore;
import com.vellavan.stubs.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    private Application ctx;
    private AdServer server;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // initSdk runs once per test, on that test's fresh application.
        AdUtils.initSdk(ctx);
    }

    // The ad at index i of the stand-in, fetched and cached as the SDK does.
    private AdResponse fetch(int i) throws Exception {
        server = TestSupport.server(i);
        return TestSupport.fetchAd(ctx);
    }

    private MyBActivity open(AdResponse ad) {
        // setup() takes the activity through create, start and resume, so the panel exists when
        // this returns.
        return Robolectric.buildActivity(MyBActivity.class, MyBActivity.createIntent(ctx, ad.serialize())).setup().get();
    }

    private static Panel panel(Activity a) {
        // The panel is a field of the JsBridgeView that is the content view's first child.
        return ((JsBridgeView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).panel;
    }

    private static void click(View root, int tag) {
        root.findViewWithTag(tag).performClick();
        // Clicks often post their UI changes, so the looper runs before the caller asserts.
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due, without advancing the looper's clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object tag(PageView page) {
        return page.actionButton.getTag();
    }

    private static String status(int id) {
        // Null when no status was recorded for the id, as for the unpicked item 201.
        return AdUtils.lookup(Constants.statusPrefsName, id);
    }

    // A finished download's status is 9, which is stored only over -33 (the download was recorded).
    private static void awaitDownloaded(int id) throws Exception {
        TestSupport.await("download of " + id, () -> "9".equals(status(id)));
    }

    // The grid asks for the next page (onLoadMore) as soon as its last item is in view: both pages come.
    private static void awaitAllPages(PagedListView list) throws Exception {
        // 25 is the 20 items of the first page plus the 5 of the second; the idle and the exact
        // check show that no third page is added.
        TestSupport.await("both pages", () -> !list.loading && list.gridView.getAdapter().getCount() >= 25);
        idle();
        assertEquals(25, list.gridView.getAdapter().getCount());
    }

    private static void texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        // Depth-first, so views come in layout order; buttons are included, since they are
        // TextViews.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<TextView> texts(View root, String text) {
        List<TextView> all = new ArrayList<>(), out = new ArrayList<>();
        texts(root, all);
        for (TextView t : all) if (text.equals(t.getText().toString())) out.add(t);
        return out;
    }

    @Test
    public void eachDisplayModeOpensItsPanel() throws Exception {
        Class<?>[] expected = {DownloadPanel.class, DefaultPanel.class, ResourcePanel.class};
        for (int i = 0; i < 3; i++) {
            // Indexes 0, 1 and 2 are expected to open the download, default and resource panels,
            // in that order.
            AdResponse ad = fetch(i);
            Panel p = panel(open(ad));
            assertEquals(expected[i], p.getClass());
            assertEquals(ad.id, p.getCurrentResponse().id);
        }
    }

    @Test
    public void downloadPanelDownloadsShowsInstalledAndPagesOtherApps() throws Exception {
        AdResponse ad = fetch(0);
        DownloadPanel p = (DownloadPanel) panel(open(ad));
        PageView page = p.freeView;
        // Tag 1 on the action button stays through the whole download; only the text changes, to
        // downloadDoneText.
        assertEquals(1, tag(page));
        click(page, 1);
        TestSupport.await("the page's done button", () -> Constants.downloadDoneText.equals(page.actionButton.getText().toString()));
        assertEquals(1, tag(page));
        // The apk lands in the ad's id folder under DOWNLOAD_DIR and has the same length as the
        // served file.
        File apk = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR + "101/" + AdUtils.getFileName(ad));
        assertEquals(new File("stubs/data/files/app.apk").length(), apk.length());

        // An install broadcast for the ad's package turns the button into the open button, tagged
        // 0.
        new MyBReceive().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.packageName)));
        TestSupport.await("the page's open button", () -> Integer.valueOf(0).equals(tag(page)));
        assertEquals(Constants.openText, page.actionButton.getText().toString());

        click(page, 3);
        PagedListView list = (PagedListView) p.getChildAt(2);
        assertEquals(2, p.pageState);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Items 0..19 carry hasMore 1 and items 20..24 carry hasMore 0, so after both pages
        // canLoadMore is false.
        awaitAllPages(list);
        assertEquals(View.GONE, list.loadingView.getVisibility());
        assertEquals(1, ((AdResponse) list.items.get(19)).hasMore);
        assertEquals(0, ((AdResponse) list.items.get(20)).hasMore);
        for (int i = 0; i < 25; i++) assertEquals(301 + i, ((AdResponse) list.items.get(i)).id);
        assertFalse(list.canLoadMore());
    }

    @Test
    public void theDoneButtonInstallsTheDownloadedApp() throws Exception {
        DownloadPanel p = (DownloadPanel) panel(open(fetch(0)));
        click(p.freeView, 1);
        TestSupport.await("the page's done button", () -> Constants.downloadDoneText.equals(p.freeView.actionButton.getText().toString()));
        // Earlier starts are cleared, so only an activity started by the second click can match.
        shadowOf(ctx).clearNextStartedActivities();
        click(p.freeView, 1);
        TestSupport.await("the install prompt", () -> {
            Intent i = shadowOf(ctx).getNextStartedActivity();
            // The package-archive MIME type is what identifies the install prompt.
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
    }

    /**
     * done and failed are added only when true, leaving those keys absent otherwise.
     */
    private static Message msg(int id, boolean done, boolean failed, int progress) {
        Bundle b = new Bundle();
        b.putInt(Constants.keyAdId, id);
        if (done) b.putBoolean(Constants.keyDone, true);
        if (failed) b.putBoolean(Constants.keyFailed, true);
        b.putInt(Constants.keyProgress, progress);
        Message m = Message.obtain();
        m.setData(b);
        return m;
    }

    @Test
    public void progressReachesOnlyItsAdsPageWhileThePanelLives() throws Exception {
        AdResponse ad = fetch(0);
        DownloadPanel p = (DownloadPanel) panel(open(ad));
        TextView b = p.freeView.actionButton;
        // The icon (48 px; the default is 72) may be reset and set off the UI thread: both are posted, in order.
        IconProgressView icon = (IconProgressView) p.freeView.findViewById(1000).getParent();
        TestSupport.await("the ad's icon", () -> icon.getIconDrawable().getIntrinsicWidth() == 48);
        idle();
        // Same naming as ItemAdapter's icon cache: the icon URL's last segment plus .dat, inside
        // the ad's defaultCode folder.
        File file = AdUtils.getFile(ctx, Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + "101/", "icon_red.png.dat");
        Executors.newSingleThreadExecutor().submit(() -> {
            icon.resetIcon();
            icon.setImageFromFile(ad.iconUrl, file);
        }).get();
        idle();
        assertEquals(48, icon.getIconDrawable().getIntrinsicWidth());
        // A message for another id, 999, must leave the button at tag 1.
        p.handleMessage(msg(999, false, false, 40));
        idle();
        assertEquals(1, b.getTag());
        p.handleMessage(msg(101, false, false, 40));
        idle();
        // For ad 101 the tag follows the messages: 8 while downloading, 6 after a failure, and the
        // done text once it is done.
        assertEquals(8, b.getTag());
        assertEquals(Constants.downloadingText + "40 %", b.getText().toString());
        p.handleMessage(msg(101, false, true, 0));
        idle();
        assertEquals(6, b.getTag());
        assertEquals(Constants.TEXT_WAITING, b.getText().toString());
        p.handleMessage(msg(101, true, false, 0));
        idle();
        assertEquals(Constants.downloadDoneText, b.getText().toString());
        // After destroy, neither progress nor onInstalled may touch the button, so it keeps the
        // done text.
        p.destroy();
        p.handleMessage(msg(101, false, false, 50));
        p.onInstalled(ad);
        idle();
        assertEquals(Constants.downloadDoneText, b.getText().toString());
    }

    @Test
    public void backRoutesPagesAndAnOtherAppDownloadsInGroup2() throws Exception {
        MyBActivity a = open(fetch(0));
        DownloadPanel p = (DownloadPanel) panel(a);
        click(p.freeView, 3);
        PagedListView list = (PagedListView) p.getChildAt(2);
        awaitAllPages(list);
        // Clicking grid position 0, item 301, opens that item's page, state 3.
        list.gridView.performItemClick(null, 0, 0);
        assertEquals(3, p.pageState);
        assertEquals(View.VISIBLE, p.vipView.getVisibility());
        assertEquals(301, p.getCurrentResponse().id);
        click(p.vipView, 1);
        awaitDownloaded(301);
        // An item downloaded from this page is cached in group 2.
        assertEquals(2, AdCache.find(ctx, "301", 2).group);
        click(p.vipView, 2);
        assertEquals(2, p.pageState);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, p.pageState);
        assertEquals(View.VISIBLE, p.freeView.getVisibility());
        assertFalse(a.isFinishing());
        // Tag 2 on the first page closes the activity and releases the panel.
        click(p.freeView, 2);
        assertTrue(a.isFinishing());
        assertTrue(p.released);
    }

    @Test
    public void aFailedListPageShowsTheListAndCanBeRetried() throws Exception {
        DownloadPanel p = (DownloadPanel) panel(open(fetch(0)));
        // Item requests now go to a path under none/, and the test expects the list to answer with
        // noMoreAppsText.
        Constants.serverUrl = server.baseUrl() + "none/";
        click(p.freeView, 3);
        PagedListView list = (PagedListView) p.getChildAt(2);
        TestSupport.await("the no-more notice", () -> Constants.noMoreAppsText.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.gridView.getVisibility());
        assertEquals(View.GONE, list.loadingView.getVisibility());
        // A failed first page leaves canLoadMore true, so the page can be asked for again.
        assertTrue(list.canLoadMore());
        Constants.serverUrl = server.baseUrl();
        // The failed load must have ended before loadFirstPage starts a new one.
        TestSupport.await("the loader's end", () -> !list.loading);
        list.loadFirstPage();
        awaitAllPages(list);
    }

    @Test
    public void aPageIsLoadedOnceAndReachesTheGridOnTheUiThread() throws Exception {
        DownloadPanel p = (DownloadPanel) panel(open(fetch(0)));
        PagedListView list = new PagedListView(ctx, 101, p);
        // Two onLoadMore calls in a row must start only one page load.
        list.onLoadMore();
        list.onLoadMore();
        // Busy-waits on real time without running the looper, so the loaded count is set while the
        // posted grid update is still queued.
        for (long end = System.currentTimeMillis() + 10000; list.loading || list.loadedCount == 0; Thread.sleep(10)) {
            assertTrue("the page's load", System.currentTimeMillis() < end);
        }
        assertEquals(0, list.gridView.getAdapter().getCount());
        // A second load, had one started, ends meanwhile.
        Thread.sleep(500);
        idle();
        // Exactly 20 after idle means the second call loaded nothing.
        assertEquals(20, list.gridView.getAdapter().getCount());
        assertEquals(20, list.loadedCount);
    }

    @Test
    public void defaultAndResourcePanelButtons() throws Exception {
        MyBActivity a = open(fetch(1));
        View p = (View) panel(a);
        // On the default panel, tag 1 starts the download and tag 2 finishes the activity.
        click(p, 1);
        awaitDownloaded(102);
        click(p, 2);
        assertTrue(a.isFinishing());

        AdResponse ad = fetch(2);
        a = open(ad);
        p = (View) panel(a);
        shadowOf(ctx).clearNextStartedActivities();
        // On the resource panel, tag 2 shares the ad's url through a chooser intent.
        click(p, 2);
        Intent share = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(ad.url, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        click(p, 3);
        awaitDownloaded(103);
        // The page's .apk link is downloaded by the SDK, and the web view does not load it too.
        WebView web = (WebView) ((ViewGroup) p).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ad.url));
        // Tag 4 closes the resource panel's activity.
        click(p, 4);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickingAChooserItemDownloadsItInGroup3() throws Exception {
        AdResponse ad = fetch(0);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The chooser lists the three tasks stored under "101" when ad 101 was fetched.
        ChooserDialog d = new ChooserDialog(a, TaskStore.loadTasks(ctx, "101"), ad);
        d.show();
        idle();
        List<TextView> picks = texts(d.getWindow().getDecorView(), Constants.itemButtonText);
        assertEquals(3, picks.size());
        // The second pick is item 202; only it is downloaded, into group 3, and 201 gets no
        // status.
        picks.get(1).performClick();
        idle();
        awaitDownloaded(202);
        assertEquals(3, AdCache.find(ctx, "202", 3).group);
        assertNull(status(201));
        assertTrue(new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIR + "202/com.example.beebuilder.apk").isFile());
    }

    @Test
    public void chooserRecordsItsItemsNamesTheAdAndClosesOnlyByItsButton() throws Exception {
        AdResponse ad = fetch(0);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Posts are counted first, so only reports sent after this point are matched.
        int before = server.posts("/report").size();
        ChooserDialog d = new ChooserDialog(a, TaskStore.loadTasks(ctx, "101"), ad);
        // The report is expected once the dialog is built, before show, naming items 201 to 203 in
        // group 3.
        TestSupport.await("the items' records", () -> {
            List<String> posts = server.posts("/report");
            for (String s : posts.subList(before, posts.size()))
                if (URLDecoder.decode(s).equals("records=201,0;202,0;203,0&group=3")) return true;
            return false;
        });
        d.show();
        idle();
        View root = d.getWindow().getDecorView();
        // The title wraps the ad's name in titlePrefix, "》" and titleSuffix.
        assertEquals(1, texts(root, Constants.titlePrefix + ad.name + "》" + Constants.titleSuffix).size());
        d.onBackPressed();
        idle();
        assertTrue(d.isShowing());
        texts(root, Constants.closeText).get(0).performClick();
        idle();
        assertFalse(d.isShowing());

        // Recording state 6 over -33 for the ad switches a new chooser's title to alternateTitle.
        DownloadTracker.updateDownloadState(ctx, ad.id, 6, -33, 0);
        d = new ChooserDialog(a, TaskStore.loadTasks(ctx, "101"), ad);
        d.show();
        idle();
        assertEquals(1, texts(d.getWindow().getDecorView(), Constants.alternateTitle).size());
    }
}
