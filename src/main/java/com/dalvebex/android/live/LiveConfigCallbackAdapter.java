/*
 * Both callbacks do nothing, so subclasses override only what they need.
 */
package com.dalvebex.android.live;

public class LiveConfigCallbackAdapter implements LiveConfigCallback {
	@Override
	public void onConfigReady() {

	}

	@Override
	public void onConfigFailed() {

	}
}
