/*
 * Two callbacks that report whether loading the live configuration succeeded.
 */
package com.dalvebex.android.live;

public interface LiveConfigCallback {
	void onConfigReady();

	void onConfigFailed();
}
