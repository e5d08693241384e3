/*
 * Runs the SDK's host-side flow under Robolectric and prints what appears on screen. It sets the
 * developer listener, shows the floating ball, and waits until the ball is on the window manager
 * and animating. It then adds an inline banner to the activity's content view and waits for its
 * animation. Finally it taps the banner and opens the detail activity from the intent that tap
 * started. ball and describe read the view state that each wait polls.
 */
package com.vellavan.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vellavan.TestSupport;
import com.vellavan.banner.BManager;
import com.vellavan.banner.BannerView;
import com.vellavan.banner.MyBActivity;
import com.vellavan.banner.MyBMDevListner;
import com.vellavan.core.ui.FloatingBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part, run by Robolectric: it asserts nothing and prints what happens.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {

	@Test
	public void run() throws Exception {
		System.out.println("ad server stand-in at " + TestSupport.server(0).baseUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The listener is set before showTopBanner, so any callback fired while the ball is being
		// shown is printed.
		BManager.setBMListner(new MyBMDevListner() {
			@Override
			public void onShowBanner() {
				System.out.println("callback: onShowBanner");
			}

			@Override
			public void onInstall(int adId) {
				System.out.println("callback: onInstall " + adId);
			}
		});
		BManager.showTopBanner(activity, BManager.RIGHT_BOTTOM, BManager.MODE_APPIN, "coo-1", "channel-1");
		// "window" is the string value of Context.WINDOW_SERVICE. The application context's window
		// manager is the one whose shadow lists the windows that ball scans.
		WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService("window");
		// The condition calls ball(wm) again on every poll, because the ball window may be added
		// only after showTopBanner returns. It also needs both visibility and an animation in the
		// description, not just the window being present.
		TestSupport.await("the floating ball", () -> ball(wm) != null && ball(wm).getVisibility() == View.VISIBLE
				&& describe(ball(wm)).contains("animation"));
		System.out.println("floating ball shown: " + describe(ball(wm)));

		// The banner is attached to the content view before showBanner, so it is laid out and
		// visible while its content loads.
		final BannerView banner = new BannerView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner);
		banner.showBanner("coo-1", "channel-1");
		TestSupport.await("the inline banner", () -> describe(banner).contains("animation"));
		System.out.println("inline banner shown: " + describe(banner));

		// Robolectric does not launch the activity a click starts. It records the intent, and
		// getNextStartedActivity hands it back here.
		banner.performClick();
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		System.out.println("tap on the banner started " + intent.getComponent().getClassName());
		// The detail activity is built from that recorded intent, so it receives whatever extras
		// the banner click put on it.
		MyBActivity detail = Robolectric.buildActivity(MyBActivity.class, intent).setup().get();
		View page = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("detail page open: " + describe(page));
	}

	/**
	 * Walks the views the shadow window manager holds and returns the first FloatingBallView, or
	 * null when none has been added yet.
	 */
	private static View ball(WindowManager wm) {
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (window instanceof FloatingBallView) {
				return window;
			}
		}
		return null;
	}

	/** The view and what it shows: texts and frame animations. */
	private static String describe(View view) {
		StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
		texts(view, out);
		return out.toString();
	}

	/**
	 * Appends non-empty texts and frame-animation sizes depth-first. A view that is not VISIBLE is
	 * skipped together with its whole subtree, so hidden content never appears in the description.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			CharSequence text = ((android.widget.TextView) view).getText();
			if (text.length() > 0) {
				out.append(" [").append(text).append(']');
			}
		}
		if (view.getBackground() instanceof AnimationDrawable) {
			out.append(" [animation of ").append(((AnimationDrawable) view.getBackground()).getNumberOfFrames()).append(" frames]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
