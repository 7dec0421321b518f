/*
 * Auto-plays one fixed video layout instead of list rows. It passes nulls to the base constructor,
 * so no scroll listener is attached and the base default config, which loops, is used;
 * onScrollIdle must therefore be called directly.
 */
package com.dalvebex.android.moment.short_video.manager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvebex.android.moment.widget.IAutoPlayVideoLayout;

public class SingleAppBarVideoAutoPlayManager extends VideoAutoPlayManager<LinearLayoutManager> {

    private IAutoPlayVideoLayout appBarVideoLayout;

    @Override
    protected boolean updateVisibleLayouts() {
        if (appBarVideoLayout == null) {
            return false;
        }
        // When ready, the list holds exactly this one layout; otherwise the caller pauses what is
        // playing.
        if (appBarVideoLayout.isPlaying() && appBarVideoLayout.isMuted()) {
            playingLayouts.clear();
            playingLayouts.add(appBarVideoLayout);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release, so later updateVisibleLayouts calls return false.
        appBarVideoLayout = null;
    }

    public SingleAppBarVideoAutoPlayManager(IAutoPlayVideoLayout appBarVideoLayout) {
        super(null, null, null);
        this.appBarVideoLayout = appBarVideoLayout;
    }
}
