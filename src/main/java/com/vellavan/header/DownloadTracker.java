/*
 * Keeps each ad's download status and a queue of event records in SharedPreferences, always stored
 * through AdUtils.encode and read back through AdUtils.decode. Statuses live in one prefs file
 * keyed by ad id, while records of the form "id,flag;" build up in one of four group files.
 * updateDownloadState is the entry point: markStatus decides whether the change is accepted, and
 * only then is a record appended and, except for status 12, the group's records popped and passed
 * to an ActionThread. checkInstalled looks for ids at status 9 whose package is now installed and
 * moves them to 12.
 */
package com.vellavan.header;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadTracker {

	/**
	 * All read-modify-write of the encoded strings happens under this lock; appendRecord and
	 * markStatus take no lock and rely on their callers holding it.
	 */
	static Object LOCK = new Object();
	public static String updateDownloadState(Context context, int adId,
			int recordFlag, int status, int group) {
		synchronized (LOCK) {
			// A refused change (for example a second 9 for the same id) adds no record and
			// triggers no send.
			if (markStatus(context, adId, status) == 1) {
				appendRecord(context, adId, recordFlag, group);
				clearRecords(context, group);
				// Records for status 12 stay stored until a later non-12 update pops the group's
				// records.
				if (status == 12) {
					return null;
				}
				// popRecords empties the group file, so each batch of records is handed to
				// ActionThread once.
				String records = popRecords(context, group);
				if (records != null) {
					new ActionThread(context, records, group, false).launch();
				}
			}
			return null;
		}
	}
	
	
	// Stores the new status of an ad; returns 0 when the change is refused.
	private static int markStatus(Context context, int adId, int newStatus) {
		int old = 0;
		// -32 is accepted without reading or writing any stored status.
		if (newStatus == -32) {
			return 1;
		}
		SharedPreferences prefs = context.getSharedPreferences(Constants.statusPrefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String oldStatus = prefs.getString(adId + "", null);
		oldStatus = AdUtils.decode(oldStatus);
		// Accepted changes are 9 only from -33, 12 only from 9, and -33 from anything except -33,
		// 9 or 12; for example, stored -33 followed by 9 writes 9, and a further 9 returns 0.
		// Other new statuses return 1 without writing.
		if (oldStatus != null && !"".equals(oldStatus)) {
			old = Integer.valueOf(oldStatus);
			if(newStatus == 9){
				if(old == -33){
					String status = AdUtils.encode(newStatus+"");
					editor.putString(adId + "", status);
					editor.commit();
				}else{
					return 0;
				}
			}else if(newStatus == 12){
				if(old != 9){
					return 0;
				}
				String status = AdUtils.encode(newStatus+"");
				editor.putString(adId + "", status);
				editor.commit();
			}
			else if(newStatus == -33){
				if(old != -33 && old != 9 && old != 12){
					String status = AdUtils.encode(newStatus+"");
					editor.putString(adId + "", status);
					editor.commit();
				}else{
					return 0;
				}
			}
		} else {
			// With no stored status, only -33 is written; any other status is accepted without
			// being stored.
			if(newStatus == -33){
				String status = AdUtils.encode(newStatus+"");
				editor.putString(adId + "", status);
				editor.commit();
			}
		}
		return 1;
	}
	/**
	 * Groups 0 to 3 each have their own prefs file; any other group falls back to group 0's file.
	 */
	private static SharedPreferences getPrefs(Context context, int group) {
		String name = Constants.recordPrefsName;
		switch (group) {
		case 0:
			name = Constants.recordPrefsName;
			break;
		case 1:
			name = PrefNamesB.prefsName;
			break;
		case 2:
			name = PrefNamesC.prefsName;
			break;
		case 3:
			name = PrefNamesD.prefsName;
			break;
		default:
			break;
		}
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	/**
	 * Appends a raw value to the group's record string, adding ";" only when needed: "5,9;" plus
	 * "7,12" and "5,9" plus "7,12" both give "5,9;7,12". Null or empty input, or an empty
	 * encoding, stores nothing.
	 */
	public static void addEntry(Context context, String value, int group) {
		synchronized (LOCK) {
			if (value == null || "".equals(value)) {
				return;
			}
			String enstring = AdUtils.encode(value);
			if (enstring == null || "".equals(enstring)) {
				return;
			}
			SharedPreferences prefs;
			SharedPreferences.Editor editor;
			prefs = getPrefs(context, group);
			editor = prefs.edit();
			String old = prefs.getString(Constants.recordsKey, null);
			old = AdUtils.decode(old);
			if (old == null) {
				editor.putString(Constants.recordsKey, enstring);
				editor.commit();
			} else {
				if (old.endsWith(";")) {
					editor.putString(Constants.recordsKey, AdUtils.encode(old + value));
					editor.commit();
				} else {
					editor.putString(Constants.recordsKey, AdUtils.encode(old + ";" + value));
					editor.commit();
				}
			}
			clearRecords(context, group);
		}
	}

	private static void appendRecord(Context context, int adId, int status,
			int group) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		prefs = getPrefs(context, group);
		editor = prefs.edit();
		String old = prefs.getString(Constants.recordsKey, null);
		old = AdUtils.decode(old);
		String entry;
		String enstring;
		if (old == null || "".equals(old)) {
			// Each entry ends with ";", so id 5 with flag 3 appended to "4,1;" gives "4,1;5,3;".
			entry = adId + "," + status + ";";
			enstring = AdUtils.encode(entry);
			editor.putString(Constants.recordsKey, enstring);
			editor.commit();
		} else {
			entry = adId + "," + status + ";";
			enstring = AdUtils.encode(old + entry);
			editor.putString(Constants.recordsKey, enstring);
			editor.commit();
		}
	}

	public static String popRecords(Context context, int group) {
		synchronized (LOCK) {
			SharedPreferences prefs;
			SharedPreferences.Editor editor;
			prefs = getPrefs(context, group);
			String old = prefs.getString(Constants.recordsKey, null);
			// The raw encoded string is checked before decoding; an absent or empty value leaves
			// the file untouched.
			if (old == null || "".equals(old)) {
				return null;
			}
			editor = prefs.edit();
			// clear() removes every key in the group file, not only the records key.
			editor.clear();
			editor.commit();
			return AdUtils.decode(old);
		}
	}

	public static boolean checkInstalled(Context context, int group) {
		ArrayList al = getPendingIds(context);
		return processInstalled(context, al, group);
	}

	private static boolean processInstalled(Context context, ArrayList pendingIdArray, int group) {
		// An empty list returns false without querying the package manager.
		if (pendingIdArray.size() < 1)
			return false;
		boolean isInstalled = false;
		PackageManager mPackageManager = context.getPackageManager();
		List<PackageInfo> mPackageInfoList = mPackageManager.getInstalledPackages(0);
		AdResponse rec;
		for (int i = 0; i < pendingIdArray.size(); i++) {
			int pendingId = (Integer)pendingIdArray.get(i);
			// An id with no cached AdResponse is skipped and stays at status 9.
			rec = AdCache.find(context, pendingId + "", group);
			if(rec != null){
				for (PackageInfo mo : mPackageInfoList) {
					if (rec.packageName.equals(mo.packageName)) {
						isInstalled = true;
						// The move to 12 is accepted because the id is at 9; afterwards the cached
						// record is removed and a notification call for the same id is made with
						// its last argument true.
						updateDownloadState(context, pendingId, AdUtils.statusFlag(12, group),
								12, group);
						AdCache.remove(context, rec.id + "",
								group);
						AdUtils.showNotification(context, android.R.drawable.stat_sys_download, Constants.downloadingText,
								pendingId, Notification.FLAG_AUTO_CANCEL, null, "", 0, true);
						break;
					}
				}
			}
		}
		
		// True when at least one pending package was found installed.
		return isInstalled;
	}
	/**
	 * Collects ids whose decoded status is "9"; a key that is not an integer is printed and
	 * skipped.
	 */
	public static ArrayList getPendingIds( Context context ){
		ArrayList al = new ArrayList();
		SharedPreferences prefs = context.getSharedPreferences(Constants.statusPrefsName,
				Context.MODE_PRIVATE);
		Map<String, ?> all = prefs.getAll();
		Set<String> keys = all.keySet();
		for(String key : keys) {
			String value = prefs.getString(key, null);
			value = AdUtils.decode(value);
			if(value.equals("9")){
				try{
					al.add(Integer.parseInt(key));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return al;
	}
	/**
	 * Same scan as getPendingIds, but for the status "12".
	 */
	public static ArrayList getDoneIds( Context context ){
		ArrayList al = new ArrayList();
		SharedPreferences prefs = context.getSharedPreferences(Constants.statusPrefsName,
				Context.MODE_PRIVATE);
		Map<String, ?> all = prefs.getAll();
		Set<String> keys = all.keySet();
		for(String key : keys) {
			String value = prefs.getString(key, null);
			value = AdUtils.decode(value);
			if(value.equals("12")){
				try{
					al.add(Integer.parseInt(key));
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}
		return al;
	}
	public static boolean isRecorded(Context context, int adId) {
		SharedPreferences prefs;
		prefs = context.getSharedPreferences(Constants.statusPrefsName,
				Context.MODE_PRIVATE);
		String old = prefs.getString(adId + "", null);
		old = AdUtils.decode(old);
		if (old != null) {
			int status = Integer.parseInt(old);
			// Any stored status of at least -33, including -33, 9 and 12, counts as recorded; an
			// id with nothing stored returns false.
			if (status >= -33) {
				return true;
			}
		}
		return false;
	}
	public static void clearRecords( Context context, int group ){
		SharedPreferences prefs = context.getSharedPreferences(Constants.statusPrefsName,
				Context.MODE_PRIVATE);
		Map<String, ?> all = prefs.getAll();
		Set<String> keys = all.keySet();
		for(String key : keys) {
			String value = prefs.getString(key, null);
			String newValue = AdUtils.decode(value);
		}
		String allPending;

		prefs = getPrefs(context, 0);
		allPending = prefs.getString(Constants.recordsKey, null);
		allPending = AdUtils.decode(allPending);

		prefs = getPrefs(context, 1);
		allPending = prefs.getString(Constants.recordsKey, null);
		allPending = AdUtils.decode(allPending);

		prefs = getPrefs(context, 2);
		allPending = prefs.getString(Constants.recordsKey, null);
		allPending = AdUtils.decode(allPending);

		prefs = getPrefs(context, 3);
		allPending = prefs.getString(Constants.recordsKey, null);
		allPending = AdUtils.decode(allPending);

	}

}
