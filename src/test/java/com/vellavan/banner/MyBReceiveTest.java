/*
 * Robolectric tests that call MyBReceive directly with package-added and connectivity-change
 * broadcasts. Ads are set up through AdCache and DownloadTracker the way the SDK records them.
 * Effects are read back from those stores, the shadow notification manager, the server's recorded
 * posts and the shared AdManager's sources. tearDown clears both static listeners, so a callback
 * from one test cannot fire in the next.
 */
package com.vellavan.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.vellavan.TestSupport;
import com.vellavan.banner.source.AdManager;
import com.vellavan.banner.source.AdSource;
import com.vellavan.header.AdCache;
import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.DownloadTracker;
import com.vellavan.stubs.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MyBReceiveTest {
	private AdServer server;
	private Application ctx;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server(0);
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		MyBReceive.setListener(null);
		BManager.setBMListner(null);
	}

	/**
	 * Caches the ad under group and records its download state; a downloaded ad also gets the
	 * second record, whose status comes from AdUtils.statusFlag(9, group).
	 */
	private AdResponse cache(int id, String pkg, int group, boolean downloaded) {
		AdResponse ad = new AdResponse();
		ad.id = id;
		ad.packageName = pkg;
		AdCache.put(ctx, ad, group);
		DownloadTracker.updateDownloadState(ctx, id, 3, -33, group);
		if (downloaded) {
			DownloadTracker.updateDownloadState(ctx, id, AdUtils.statusFlag(9, group), 9, group);
		}
		return ad;
	}

	private CharSequence text(int id) {
		// Null when nothing was posted under that id, so a missing notification fails an equals
		// check instead of throwing.
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void installOfPendingAdRecordsAndCallsBack() throws Exception {
		cache(401, "com.example.a", 1, true);
		AtomicInteger dev = new AtomicInteger();
		AtomicReference<AdResponse> got = new AtomicReference<>();
		BManager.setBMListner(new MyBMDevListner() {
			public void onShowBanner() {
			}

			public void onInstall(int adId) {
				dev.set(adId);
			}
		});
		MyBReceive.setListener(got::set);
		// The intent carries a package: URI, the form used for a package-added broadcast.
		new MyBReceive().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
		TestSupport.await("onInstalled", () -> got.get() != null);
		assertEquals(401, got.get().id);
		assertEquals(401, dev.get());
		// Installing a downloaded ad is expected to move it to the done ids, drop it from the
		// group 1 cache and replace its notification text with installNotice.
		assertEquals(Arrays.asList(401), DownloadTracker.getDoneIds(ctx));
		assertNull(AdCache.find(ctx, "401", 1));
		assertEquals(Constants.installNotice, text(401));
		// The report arrives later, so the server's recorded POST bodies are polled for ad 401's
		// record in group 1.
		TestSupport.await("the report", () -> server.posts("/report").contains("records=401%2C121%3B&group=1"));
	}

	@Test
	public void installOfOtherPackagesDoesNothing() {
		cache(402, "com.example.b", 0, true);
		cache(403, "com.example.c", 0, false);
		MyBReceive.setListener(ad -> fail("onInstalled " + ad.id));
		MyBReceive r = new MyBReceive();
		// An unknown package and a cached ad that is not yet downloaded must both be ignored, and
		// the listener fails the test if it is called.
		r.handleInstalledPackage(ctx, "com.example.other");
		r.handleInstalledPackage(ctx, "com.example.c");
		assertEquals(Collections.emptyList(), DownloadTracker.getDoneIds(ctx));
		assertNotNull(AdCache.find(ctx, "402", 0));
		assertNotNull(AdCache.find(ctx, "403", 0));
	}

	private int state(String adCode) {
		for (AdSource s : AdManager.getInstance().getSources()) {
			if (s.getAdCode().equals(adCode)) {
				return s.getState();
			}
		}
		// -1 means no source has that ad code, which fails any state assertion.
		return -1;
	}

	private void change(MyBReceive r, ShadowConnectivityManager cm, int type, long seconds) {
		// A negative type means no active network at all.
		cm.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
		r.onReceive(ctx, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Advancing the clock by the given seconds lets delayed reactions to the change run.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void connectivityChangeReloadsUnfinishedDownloads() throws Exception {
		byte[] apk = Files.readAllBytes(Paths.get("stubs/data/files/app.apk"));
		File onWifi = new File(ctx.getCacheDir(), "501.apk"), onMobile = new File(ctx.getCacheDir(), "502.apk");
		Files.write(onWifi.toPath(), apk);
		// 501 starts with the full file and the Wi-Fi preference, while 502 starts with only its
		// first 5000 bytes and mobile, so finishing 502 needs a further download.
		Files.write(onMobile.toPath(), Arrays.copyOf(apk, 5000));
		String url = server.baseUrl() + "files/app.apk";
		AdManager.createInstance(ctx).obtain("501", url, onWifi, Constants.preferredNetwork);
		AdManager.createInstance(ctx).obtain("502", url, onMobile, "mobile");
		cache(502, "com.example.d", 0, false);
		// A third createInstance must still list the same two sources, not copies of them.
		AdManager.createInstance(ctx);
		assertEquals(2, AdManager.getInstance().getSources().size());
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		MyBReceive r = new MyBReceive();
		// With no network for 15 s, both sources are expected at state 1.
		change(r, cm, -1, 15);
		assertEquals(1, state("501"));
		assertEquals(1, state("502"));
		// On mobile, 502 is unchanged at 14 s; at 15 s the Wi-Fi source 501 still shows state 1
		// while 502 is awaited until it finishes.
		change(r, cm, ConnectivityManager.TYPE_MOBILE, 14);
		assertEquals(1, state("502"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, state("501"));
		TestSupport.await("the resumed download", () -> Constants.downloadDoneText.equals(text(502)));
		// The finished file must equal the served apk byte for byte.
		assertArrayEquals(apk, Files.readAllBytes(onMobile.toPath()));
		// Switching to Wi-Fi is expected to bring 501 to state 0, with its file equal to the apk.
		change(r, cm, ConnectivityManager.TYPE_WIFI, 15);
		TestSupport.await("the Wi-Fi download", () -> state("501") == 0);
		assertArrayEquals(apk, Files.readAllBytes(onWifi.toPath()));
	}
}
