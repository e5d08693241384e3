/*
 * Robolectric tests of a BannerView added to a started activity's content view. Each test picks
 * the ad the server answers next, calls showBanner, and polls the view's fields while the main
 * looper's clock advances. Together they cover the timed refresh, focus and pause handling, the
 * download button and the retry after a failed request.
 */
package com.vellavan.banner;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.vellavan.TestSupport;
import com.vellavan.core.ui.ChooserDialog;
import com.vellavan.header.Constants;
import com.vellavan.stubs.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
	private BannerView banner;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new BannerView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
	}

	@After
	public void tearDown() {
		// Ends the banner's refresh, so no timer from this test fires during the next one.
		banner.finishBanner();
	}

	private void showAd(int index, int id) throws Exception {
		TestSupport.server(index);
		banner.showBanner("coo", "channel");
		// Waits on the id, not merely on a non-null ad, so the ad shown is the one that was asked
		// for.
		TestSupport.await("ad " + id, () -> banner.adResponsePackage != null && banner.adResponsePackage.id == id);
	}

	@Test
	public void showsTheAdAndRefreshesItAfterItsInterval() throws Exception {
		showAd(0, 101);
		assertEquals(View.VISIBLE, banner.getVisibility());
		TestSupport.await("its frames", () -> banner.baseVeiw.imageView.getBackground() instanceof AnimationDrawable);
		// After ad 101, the next fetch is expected to bring 102 once the 2 s interval has run on
		// the advancing clock.
		TestSupport.await("the refresh after 2 s", () -> banner.adResponsePackage.id == 102);
	}

	@Test
	public void aTickWithoutFocusOnlyMarksTheRefreshDue() throws Exception {
		showAd(0, 101);
		// Focus is lost before the tick, so the tick is expected to set isTimeOver while leaving
		// ad 101 in place.
		banner.onWindowFocusChanged(false);
		TestSupport.await("the tick", () -> banner.isTimeOver);
		assertEquals(101, banner.adResponsePackage.id);
		banner.onWindowFocusChanged(true);
		TestSupport.await("the refresh on focus", () -> banner.adResponsePackage.id == 102);
	}

	@Test
	public void stopHidesAndPausesFinishHidesAndEndsTheRefresh() throws Exception {
		showAd(0, 101);
		banner.stopBanner();
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(banner.isPause);
		banner.showBanner("coo", "channel");
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.finishBanner();
		assertEquals(View.GONE, banner.getVisibility());
		// 2.5 s of real time, more than the 2 s interval, is allowed for a refresh that must not
		// happen after finishBanner.
		Thread.sleep(2500);
		TestSupport.await("idle", () -> true);
		assertEquals(101, banner.adResponsePackage.id);
		assertFalse(banner.isTimeOver);
	}

	@Test
	public void downloadButtonOpensTheChooserOfTheAdsItems() throws Exception {
		showAd(0, 101);
		banner.findViewWithTag(17).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChooserDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUnreachableServerIsAskedAgainAfter20Seconds() throws Exception {
		AdServer server = TestSupport.server(1);
		String served = Constants.serverUrl;
		// Port 1 on localhost is expected to refuse the connection, so the first request fails
		// quickly.
		Constants.serverUrl = "http://localhost:1/";
		banner.showBanner("coo", "channel");
		TestSupport.await("the failure", () -> !banner.isReqing);
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		Constants.serverUrl = served;
		// After the failure the test expects no ad at 15 s and ad 102 within 10 s more, a window
		// that spans the 20 s retry.
		Thread.sleep(15000);
		TestSupport.await("idle", () -> true);
		assertTrue(banner.adResponsePackage == null);
		// The next answer is set to ad 102 again before the test waits for the retry.
		server.next(1);
		TestSupport.await("the retry", 10, () -> banner.adResponsePackage != null);
		assertEquals(102, banner.adResponsePackage.id);
	}
}
