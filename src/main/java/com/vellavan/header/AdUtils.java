/*
 * Static helpers shared across the SDK. Stored ads and states are Base64 of UTF-8 text, and lookup
 * reads such a value by id once initSdk has stored the application context. DownloadWorker sets
 * the disabled flag from the server's status, and any thread may read it. Other helpers build
 * intents to install, launch, browse and share, post notifications on one low-importance channel,
 * and hand ad downloads to DownloadTracker and NetUtils or file downloads to AdManager.
 */
package com.vellavan.header;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;

import com.vellavan.banner.source.AdManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The SDK's shared helpers: storage format, sizes, files, notifications and the activities it
 * starts.
 */
public class AdUtils {
	private static final String CHANNEL_ID = "vellavan";
	/**
	 * Set by initSdk, and used by lookup to open preferences without a Context argument.
	 */
	private static Context appContext;
	/**
	 * volatile since it is written on the DownloadWorker thread and read on others.
	 */
	private static volatile boolean disabled;
	/**
	 * Creating a channel with an id that already exists only updates that channel, so a second
	 * creation does no harm.
	 */
	private static boolean channelMade;

	public static void initSdk(Context ctx) {
		appContext = ctx.getApplicationContext();
	}

	/** True once the ad server has answered status 2. */
	public static boolean isDisabled() {
		return disabled;
	}

	static void setDisabled(boolean off) {
		disabled = off;
	}

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		// NO_WRAP keeps the result on one line, and decode uses the same flag, so encode followed
		// by decode gives back the original text.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Null, or text that is not Base64, gives null. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The record flag of a state in a group: 9 in group 2 gives 92. */
	public static int statusFlag(int status, int group) {
		// This holds while group is 0 to 9; for example, status 3 in group 0 gives 30.
		return status * 10 + group;
	}

	public static int parseId(String code) {
		try {
			// A null or non-numeric code gives -1.
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static int dip2px(Context ctx, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// plus 0.5, which is 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static File getFile(Context ctx, String dir, String name) {
		File folder = new File(dir);
		// Creates dir and any missing parents, so the returned file can be written right away.
		folder.mkdirs();
		return new File(folder, name);
	}

	public static String getFileName(AdResponse ad) {
		// For example, package com.example.game gives com.example.game.apk.
		return ad.packageName + ".apk";
	}

	/** The first activity of the app's manifest that is cls or extends it, else null. */
	public static Class findActivity(Context ctx, Class cls) {
		try {
			ActivityInfo[] activities = ctx.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			if (activities == null) {
				return null;
			}
			for (ActivityInfo info : activities) {
				// A manifest name that cannot be loaded throws and ends the whole search with
				// null.
				Class c = Class.forName(info.name);
				if (cls.isAssignableFrom(c)) {
					return c;
				}
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The files of dir sorted by name under keys 1..n; null when there are none. */
	public static HashMap loadFrameMap(String dir) {
		// The filter keeps regular files only; listFiles gives null when dir is missing or is not
		// a directory.
		File[] files = new File(dir).listFiles(File::isFile);
		if (files == null || files.length == 0) {
			return null;
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		// Sorting is by string, so frame1, frame2 and frame10 map to 1 frame1, 2 frame10 and 3
		// frame2.
		Arrays.sort(names);
		HashMap<Integer, String> map = new HashMap<>();
		for (int i = 0; i < names.length; i++) {
			map.put(i + 1, names[i]);
		}
		return map;
	}

	public static String getTextTemplate(AdResponse ad) {
		return ad.actionTemplate;
	}

	/** Replaces {folder} by the ad's folder on storage. */
	public static String resolveText(String text, String folder) {
		if (text == null) {
			return null;
		}
		// With folder "/12", the result is the external storage path followed by /vellavan/12.
		return text.replace("{folder}", Environment.getExternalStorageDirectory() + "/" + Constants.defaultCode + folder);
	}

	public static void performAction(final Context ctx, String action, String data, Handler handler) {
		final Intent intent = new Intent(action, Uri.parse(data));
		// NEW_TASK lets a non-activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent is built now, but the start is deferred to the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ctx.startActivity(intent);
			}
		});
	}

	/** The preferences that hold an ad's download state. */
	public static String getKey(AdResponse ad) {
		return Constants.statusPrefsName;
	}

	/** The value stored for id under key, null when there is none (or before initSdk). */
	public static String lookup(String key, int id) {
		if (appContext == null) {
			return null;
		}
		SharedPreferences prefs = appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
		return decode(prefs.getString(id + "", null));
	}

	/**
	 * One notification per ad id. progress -1 shows no bar; done shows none either. A null intent
	 * gives no tap action. flags are Notification flags (FLAG_AUTO_CANCEL, FLAG_NO_CLEAR).
	 */
	public static void showNotification(Context ctx, int icon, String text, int id, int flags,
			Intent intent, String title, int progress, boolean done) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created once per process, before the first notify; channels and the
		// Builder constructor that takes a channel id both need API 26.
		if (!channelMade) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Constants.defaultCode,
					NotificationManager.IMPORTANCE_LOW));
			channelMade = true;
		}
		Notification.Builder builder = new Notification.Builder(ctx, CHANNEL_ID)
				.setSmallIcon(icon).setContentTitle(title).setContentText(text);
		// done hides the bar even with a valid progress, so 100 with done true shows text only.
		if (!done && progress >= 0) {
			builder.setProgress(100, progress, false);
		}
		if (intent != null) {
			// id is also the request code, so each ad keeps its own PendingIntent and
			// FLAG_UPDATE_CURRENT replaces its extras.
			builder.setContentIntent(PendingIntent.getActivity(ctx, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		Notification n = builder.build();
		// The flags are OR-ed in after build, so they add to those the builder set.
		n.flags |= flags;
		// Notifying again with the same id replaces the ad's previous notification, so progress
		// updates do not pile up.
		nm.notify(id, n);
	}

	public static Intent installIntent(Context ctx, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void installApk(Context ctx, String path, String pkg, Handler handler) {
		ctx.startActivity(installIntent(ctx, new File(path)));
	}

	/** Does nothing when the app is not installed. */
	public static void launchApp(Context ctx, AdResponse ad) {
		// Null when the package is not installed or has no launcher activity.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ad.packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}
	}

	public static void openBrowser(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static void share(Context ctx, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		Intent chooser = Intent.createChooser(intent, title);
		// The chooser needs NEW_TASK too, since it is the intent that startActivity receives.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(chooser);
	}

	/** Starts or resumes the download of an ad in group; flag is the record's flag. */
	public static void download(Context ctx, Handler handler, String url, String name, String pkg,
			int id, String icon, int flag, int group, AdResponse ad) {
		ad.group = group;
		// The record's state is written before the task starts.
		DownloadTracker.updateDownloadState(ctx, id, flag, -33, group);
		NetUtils.startTask(ctx, ad, handler, false);
	}

	/** Starts or resumes the download of url into path. */
	public static void downloadFile(Context ctx, String path, String url, Handler handler) {
		AdManager manager = AdManager.getInstance();
		// The manager is created on first use.
		if (manager == null) {
			manager = AdManager.createInstance(ctx);
		}
		File file = new File(path);
		// The download's adCode is the folder it sits in: the ad id.
		manager.obtain(file.getParentFile().getName(), url, file, NetUtils.getNetworkType(ctx)).load();
	}
}
