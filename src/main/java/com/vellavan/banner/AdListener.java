package com.vellavan.banner;

import com.vellavan.header.AdResponse;

/**
 * Called after an installed ad has been processed, on the receiver's install thread.
 */
public interface AdListener {
	public void onInstalled(AdResponse adr);
}
