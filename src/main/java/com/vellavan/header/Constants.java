/*
 * Shared constants: the server base that every request path is appended to, folder and preference
 * names, record and Intent keys, and the texts users see in notifications, lists and banners.
 */
package com.vellavan.header;

/**
 * The SDK's names, folders and texts.
 */
public class Constants {
	/** The ad server's base address, ending in "/". */
	public static String serverUrl = "http://localhost:8765/";

	/** What NetUtils.getNetworkType says for Wi-Fi: downloads started on it wait for it. */
	public static final String preferredNetwork = "wifi";

	public static final String dataExtraKey = "vellavan_ad";
	/** The SDK's folder on external storage. */
	public static final String defaultCode = "vellavan";
	public static final String uiFolder = "default";
	public static final String DOWNLOAD_DIR = "vellavan/download/";

	/**
	 * The preferences file that AdUtils.getKey returns and that lookup reads by ad id.
	 */
	public static final String statusPrefsName = "vellavan_status";
	public static final String recordPrefsName = "vellavan_records_a";
	public static final String recordsKey = "records";

	public static final String keyAdId = "adId";
	public static final String keyDone = "done";
	public static final String keyFailed = "failed";
	public static final String keyProgress = "progress";

	public static final String disabledNotice = "Ads are switched off";
	public static final String downloadingText = "Downloading ";
	public static final String downloadDoneText = "Download complete, tap to install";
	public static final String downloadFailedText = "Download failed";
	public static final String installNotice = "Installed";
	public static final String TEXT_WAITING = "Retry";
	public static final String titlePrefix = "Players of 《";
	public static final String titleSuffix = " also like";
	public static final String alternateTitle = "You may also like";
	public static final String closeText = "Close";
	public static final String itemButtonText = "Get";
	public static final String listTitle = "More apps";
	/** The banner's button text when the ad has an action. */
	public static final String openText = "Open";
	/** Shown when the list has no more items. */
	public static final String noMoreAppsText = "No more apps";
}
