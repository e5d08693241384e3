/*
 * A process-wide singleton that tracks whether the host app is in the foreground and tells
 * registered AdStateListeners to become visible or gone. start registers it for activity lifecycle
 * callbacks and takes the first state from the process importance. After that, each started
 * activity raises a counter and each stop lowers it, and the app counts as in front while the
 * counter is above zero. Listeners added while the app is in front are shown through a main-thread
 * post that checks the state again before showing.
 */
package com.vellavan.header;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows its listeners while the host app is in front and hides them (unless expanded) when it
 * leaves, counting the app's started activities.
 */
public class AdPreloader implements Application.ActivityLifecycleCallbacks {
	private static AdPreloader instance;

	private final Context ctx;
	/**
	 * Main-looper handler, so posted visibility changes run on the UI thread whichever thread
	 * registered the listener.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write, so listeners may be added or removed while a lifecycle callback iterates over
	 * them.
	 */
	private final List<AdStateListener> listeners = new CopyOnWriteArrayList<AdStateListener>();
	private boolean started;
	/**
	 * volatile because getInstance and start may run off the main thread while the posted checks
	 * read it on the main thread.
	 */
	private volatile boolean inFront;
	private int startedActivities;

	private AdPreloader(Context ctx) {
		this.ctx = ctx.getApplicationContext();
	}

	/** The one preloader of the process; a non-null listener is registered (and shown if the app is in front). */
	public static synchronized AdPreloader getInstance(Context ctx, AdStateListener listener) {
		if (instance == null) {
			instance = new AdPreloader(ctx);
		}
		// contains keeps a listener from being registered twice; the instance keeps the Context of
		// the first call only.
		if (listener != null && !instance.listeners.contains(listener)) {
			instance.listeners.add(listener);
			if (instance.inFront) {
				instance.post(listener);
			}
		}
		return instance;
	}

	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		((Application) ctx).registerActivityLifecycleCallbacks(this);
		// The state at start is the process' importance; from then on the started activities tell.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills the importance of this process, and only the foreground level
		// counts as in front.
		ActivityManager.getMyMemoryState(info);
		inFront = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		if (inFront) {
			for (AdStateListener l : listeners) {
				post(l);
			}
		}
	}

	public void unregister(AdStateListener listener) {
		listeners.remove(listener);
	}

	private void post(final AdStateListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The state is checked again when the post runs, so a stop or unregister between
				// post and run cancels the show.
				if (inFront && listeners.contains(listener)) {
					listener.requestVisibility(View.VISIBLE, ctx);
				}
			}
		});
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// When moving between two activities, the new one starts before the old one stops, so the
		// count goes 1, 2, 1 and the app never counts as having left.
		startedActivities++;
		inFront = true;
		for (AdStateListener l : listeners) {
			l.requestVisibility(View.VISIBLE, ctx);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// An activity started before start() was not counted: its stop leaves the count at 0.
		startedActivities = Math.max(0, startedActivities - 1);
		if (startedActivities > 0) {
			return;
		}
		inFront = false;
		for (AdStateListener l : listeners) {
			// Expanded listeners stay visible when the app leaves.
			if (!l.isExpanded()) {
				l.requestVisibility(View.GONE, ctx);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle state) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle state) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
