/*
 * Test helpers shared by the Robolectric tests. One AdServer serves the whole JVM and is repointed
 * and reset before each test. A polling wait advances the main looper's clock alongside real time,
 * so both the SDK's worker threads and its delayed main-thread tasks make progress.
 */
package com.vellavan;

import android.content.Context;

import com.vellavan.header.AdResponse;
import com.vellavan.header.AdUtils;
import com.vellavan.header.Constants;
import com.vellavan.header.DownloadWorker;
import com.vellavan.stubs.AdServer;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the ad server stand-in once, points the SDK at it, and waits for the SDK's worker threads.
 */
public final class TestSupport {
	private static AdServer server;

	/** The stand-in, whose next /ad answer is the ad at nextAd (101, 102, 103, 104 are 0..3; 104 has status 2). */
	public static AdServer server(int nextAd) throws Exception {
		if (server == null) {
			// Port 0 lets the system pick a free port, and the static field keeps the server for
			// every later test in the JVM.
			server = AdServer.start(0);
		}
		Constants.serverUrl = server.baseUrl();
		server.next(nextAd);
		resetSingletons();
		return server;
	}

	/** The ad the stand-in serves next, fetched as the SDK fetches it. */
	public static AdResponse fetchAd(Context ctx) throws InterruptedException {
		AtomicReference<AdResponse> got = new AtomicReference<>();
		// The callback keeps only the ad, so the wait below ends as soon as a non-null ad is
		// delivered.
		new DownloadWorker(ctx, null, (c, ok, ad) -> got.set(ad)).schedule();
		await("the ad", () -> got.get() != null);
		return got.get();
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds; fails after 10 s
	 * or the given seconds. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		await(what, 10, condition);
	}

	public static void await(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once without running the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
			// Each 10 ms of real sleep advances the paused main looper by 10 ms, so a task posted
			// 2 s ahead runs after about 2 s of polling.
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	/** The SDK keeps one controller, preloader and download manager per process; each test is a new process. */
	private static void resetSingletons() throws Exception {
		for (String name : new String[] {"com.vellavan.banner.BannerController", "com.vellavan.header.AdPreloader",
				"com.vellavan.banner.source.AdManager", "com.vellavan.header.ItemRepository"}) {
			Field f = Class.forName(name).getDeclaredField("instance");
			f.setAccessible(true);
			// A class without a static instance field makes this throw, which fails the test that
			// called server.
			f.set(null, null);
		}
		Field disabled = AdUtils.class.getDeclaredField("disabled");
		disabled.setAccessible(true);
		disabled.set(null, false);
	}
}
