/*
 * Callbacks for exiting, sharing text with a URL, starting a download and reporting click events
 * per slot and creative.
 */
package com.vellavan.banner.inter;

public interface MyBMJavaInterCallback {

    void exit();

    void share(String text, String url);

    void download(String url, String appName, String packageName, int id, String iconUrl, int flag,
                  int group);

    void updateClickState(int slotId, int creativeId, int event);
}
