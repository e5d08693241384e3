/*
 * Robolectric tests for the floating ball that BManager.showTopBanner adds to the window manager.
 * Each test shows a ball against the AdServer that TestSupport.server returns, then finds it among
 * the views the shadow window manager holds. It then drives the activity lifecycle, clicks,
 * touches or the main looper clock, and checks visibility, release, started intents and the next
 * ad. A ball counts as released once it is no longer among those views, so a null from ball() is
 * the release check throughout.
 */
package com.vellavan.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellavan.TestSupport;
import com.vellavan.banner.BManager;
import com.vellavan.banner.MyBMDevListner;
import com.vellavan.header.AdResponse;
import com.vellavan.header.Constants;
import com.vellavan.stubs.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingBannerTest {
	private ActivityController<Activity> controller;
	private Activity activity;
	/**
	 * Counts onShowBanner calls; JUnit builds a new instance for every test, so each test starts
	 * this at 0.
	 */
	private int shown;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		// The listener is set statically on BManager, so each setUp replaces the previous test's
		// listener; onInstall does nothing because no test here counts installs.
		BManager.setBMListner(new MyBMDevListner() {
			public void onShowBanner() {
				shown++;
			}

			public void onInstall(int adId) {
			}
		});
	}

	private FloatingBallView ball() {
		// "window" is the value of Context.WINDOW_SERVICE; only views that the application
		// context's window manager recorded as added are scanned, and null means no ball is
		// attached.
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService("window");
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof FloatingBallView) {
				return (FloatingBallView) v;
			}
		}
		return null;
	}

	private FloatingBallView showBall(int ad, int mode) throws Exception {
		TestSupport.server(ad);
		BManager.showTopBanner(activity, BManager.LEFT_TOP, mode, "coo", "channel");
		// Waits until the ball is attached and its items are set, so later reads of items,
		// response or child views do not see a half-built ball.
		TestSupport.await("the ball", () -> ball() != null && ball().items != null);
		return ball();
	}

	@Test
	public void modeZeroShowsTheBallOnlyWhileTheAppIsInFront() throws Exception {
		// The MODE_APPIN ball is awaited rather than asserted visible, since its visibility
		// follows the activity's start and stop and may change on a later looper turn.
		FloatingBallView ball = showBall(0, BManager.MODE_APPIN);
		assertEquals(1, shown);
		TestSupport.await("shown in front", () -> ball.getVisibility() == View.VISIBLE);
		controller.pause().stop();
		TestSupport.await("hidden in the background", () -> ball.getVisibility() == View.GONE);
		controller.start();
		TestSupport.await("shown again", () -> ball.getVisibility() == View.VISIBLE);
	}

	@Test
	public void modeOneShowsTheBallAndCloseReleasesIt() throws Exception {
		FloatingBallView ball = showBall(0, BManager.MODE_APPOUT);
		assertEquals(1, shown);
		assertEquals(View.VISIBLE, ball.getVisibility());
		// Clicking the child tagged 16 must remove the ball at once, as the next line checks
		// without waiting.
		ball.findViewWithTag(16).performClick();
		assertNull(ball());
		// The released controller is not reused: a new show requests again.
		BManager.showTopBanner(activity, BManager.LEFT_TOP, BManager.MODE_APPOUT, "coo", "channel");
		TestSupport.await("a new ball", () -> ball() != null);
	}

	@Test
	public void modeOneIsReleasedOnceItsIntervalHasPassed() throws Exception {
		FloatingBallView ball = showBall(0, BManager.MODE_APPOUT);
		// Advances the main looper clock by the ad's interval, read as seconds, running every task
		// due by then; the ball must then be gone with no click.
		ShadowLooper.idleMainLooper(ball.response.interval, TimeUnit.SECONDS);
		assertNull(ball());
	}

	@Test
	public void aFailedModeZeroRequestIsAskedAgainAfterItsDelay() throws Exception {
		TestSupport.server(0);
		String served = Constants.serverUrl;
		// The real URL is saved first and put back only after the failed attempt has run, so the
		// first request sees port 1 and the retry sees the real server.
		Constants.serverUrl = "http://localhost:1/";
		BManager.showTopBanner(activity, BManager.LEFT_TOP, BManager.MODE_APPIN, "coo", "channel");
		// Gives the background request a second to fail, then runs what it posted to the main
		// looper; no ball may exist yet.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		Constants.serverUrl = served;
		assertNull(ball());
		// The retry waits out its own delay, so this wait passes 25 as its limit; the ball it
		// brings must carry id 101.
		TestSupport.await("the retry", 25, () -> ball() != null && ball().getVisibility() == View.VISIBLE);
		assertEquals(101, ball().response.id);
	}

	@Test
	public void aDisabledSdkOnlyShowsTheNotice() throws Exception {
		AdServer server = TestSupport.server(3);
		BManager.showTopBanner(activity, BManager.LEFT_TOP, BManager.MODE_APPOUT, "coo", "channel");
		// The /track count is taken once the disabled flag is set, so the second show can be
		// checked to post nothing more.
		TestSupport.await("the status 2 answer", com.vellavan.header.AdUtils::isDisabled);
		int tracked = server.posts("/track").size();
		BManager.showTopBanner(activity, BManager.LEFT_TOP, BManager.MODE_APPOUT, "coo", "channel");
		// While disabled, a show must only raise the toast: no new /track post, no ball and no
		// onShowBanner call.
		assertTrue(ShadowToast.showedToast(Constants.disabledNotice));
		assertEquals(tracked, server.posts("/track").size());
		assertNull(ball());
		assertEquals(0, shown);
	}

	@Test
	public void setAlphaKeepsTheBallWithin127And255() throws Exception {
		FloatingBallView ball = showBall(0, BManager.MODE_APPOUT);
		// setAlpha clamps into 127..255: 50 is raised to 127 and 300 is cut to 255, on both the
		// icon image and its background.
		BManager.setAlpha(50);
		assertEquals(127, ball.bannerView.progressView.iconView.getImageAlpha());
		assertEquals(127, ball.bannerView.progressView.background.getAlpha());
		BManager.setAlpha(300);
		assertEquals(255, ball.bannerView.progressView.iconView.getImageAlpha());
		assertEquals(255, ball.bannerView.progressView.background.getAlpha());
	}

	@Test
	public void tapOpensTheDetailPageOnTheSameAd() throws Exception {
		FloatingBallView ball = showBall(0, BManager.MODE_APPOUT);
		// A DOWN and an UP at the same point (10,10) and time 0 make a tap with no movement in
		// between.
		ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The started intent must target MyBActivity and carry the shown ad serialized under
		// dataExtraKey, which deserializes back to id 101.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		AdResponse ad = new AdResponse().deserialize(intent.getStringExtra(Constants.dataExtraKey));
		assertEquals(101, ad.id);
		assertEquals("com.vellavan.banner.MyBActivity", intent.getComponent().getClassName());
		assertNull(ball());
	}

	@Test
	public void downloadButtonShowsTheAdsItems() throws Exception {
		FloatingBallView ball = showBall(0, BManager.MODE_APPOUT);
		// After the child tagged 17 is clicked, the ball must be expanded with its banner view
		// GONE, and its second child must be an ItemListView holding 3 items.
		ball.findViewWithTag(17).performClick();
		assertTrue(ball.isExpanded());
		assertEquals(View.GONE, ball.bannerView.getVisibility());
		ItemListView list = (ItemListView) ball.getChildAt(1);
		assertEquals(3, list.items.size());
	}

	@Test
	public void afterItsIntervalAnAutoRefreshingBallIsReplacedByTheNextAd() throws Exception {
		FloatingBallView first = showBall(0, BManager.MODE_APPIN);
		TestSupport.await("shown in front", () -> first.getVisibility() == View.VISIBLE);
		// After one interval, a new ball instance must hold ad 102 and the first ball must be
		// detached from the window.
		ShadowLooper.idleMainLooper(first.response.interval, TimeUnit.SECONDS);
		TestSupport.await("the next ad", () -> ball() != null && ball() != first);
		assertEquals(102, ball().response.id);
		assertFalse(first.isAttachedToWindow());
	}

	@Test
	public void aClosedAutoRefreshingBallIsFollowedByTheNextAdAfterItsInterval() throws Exception {
		FloatingBallView first = showBall(0, BManager.MODE_APPIN);
		// Closing releases the ball but leaves the next ad due: advancing by the closed ball's
		// interval must bring a ball with id 102.
		first.findViewWithTag(16).performClick();
		assertNull(ball());
		ShadowLooper.idleMainLooper(first.response.interval, TimeUnit.SECONDS);
		TestSupport.await("the next ad", () -> ball() != null);
		assertEquals(102, ball().response.id);
	}
}
