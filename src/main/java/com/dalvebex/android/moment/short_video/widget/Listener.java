/*
 * Callback interface with one no-argument video event method.
 */
package com.dalvebex.android.moment.short_video.widget;

public interface Listener {

    void onVideoEvent();

}
