/*
 * Downloads an ad's file from the AdServer and checks the notification posted under the ad's id.
 * On success it must show progress 100, then the done text with FLAG_NO_CLEAR, and an install
 * intent for the saved file must start. When the file is missing only the failure text is posted.
 * It also checks whether DownloadTracker keeps the id pending, and that AdManager drops its
 * source.
 */
package com.vellavan.header;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.vellavan.TestSupport;
import com.vellavan.banner.source.AdManager;
import com.vellavan.banner.source.AdSource;
import com.vellavan.stubs.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private AdServer server;
	private Application ctx;
	private ShadowNotificationManager nm;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server(0);
		ctx = RuntimeEnvironment.getApplication();
		nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Returns null while no notification with this id exists, so awaits can poll before one is
	 * posted.
	 */
	private CharSequence text(int id) {
		Notification n = nm.getNotification(id);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void downloadShowsProgressThenDoneAndInstalls() throws Exception {
		AdResponse ad = TestSupport.fetchAd(ctx);
		AdUtils.download(ctx, new Handler(Looper.getMainLooper()), ad.url, ad.appName, ad.packageName, ad.id,
				ad.iconUrl, 3, 0, ad);
		// Takes the first source AdManager holds, so this download must be the only one
		// registered.
		AdSource src = AdManager.getInstance().getSources().get(0);
		// The done step is posted to the main looper: the progress notice is seen before idling it.
		for (int i = 0; src.getState() != 0; i++) {
			assertTrue("download timed out", i < 1000);
			Thread.sleep(10);
		}
		assertEquals(Constants.downloadingText, text(ad.id));
		assertEquals(100, nm.getNotification(ad.id).extras.getInt(Notification.EXTRA_PROGRESS));
		TestSupport.await("the done notice", () -> Constants.downloadDoneText.equals(text(ad.id)));
		Notification done = nm.getNotification(ad.id);
		assertNotEquals(0, done.flags & Notification.FLAG_NO_CLEAR);
		File file = src.getFile();
		Intent install = shadowOf(ctx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals(16273, file.length());
		// The saved file must match the stub's app.apk byte for byte; the path is resolved from
		// the working directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/app.apk")), Files.readAllBytes(file.toPath()));
		assertTrue(DownloadTracker.getPendingIds(ctx).contains(ad.id));
		assertTrue(AdManager.getInstance().getSources().isEmpty());
	}

	@Test
	public void missingFileGivesFailureNotice() throws Exception {
		AdResponse ad = TestSupport.fetchAd(ctx);
		// The AdServer answers a path with no file under its files folder with 404.
		ad.url = server.baseUrl() + "files/missing.apk";
		NetUtils.startTask(ctx, ad, null, true);
		TestSupport.await("the failure notice", () -> Constants.downloadFailedText.equals(text(ad.id)));
		assertNull(shadowOf(ctx).getNextStartedActivity());
		assertFalse(DownloadTracker.getPendingIds(ctx).contains(ad.id));
	}
}
