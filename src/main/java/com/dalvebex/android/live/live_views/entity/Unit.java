/*
 * Extends a Seat with the views that show it: a generic id view of type T, a SurfaceView and a
 * LiveLoadingView, plus render mode, alpha and status. Each setter returns this so that placement
 * can be chained, as in unit.setUid(7).setPosition(0, 0).setSize(w, h). alpha, status and z have
 * no setter and are written directly.
 */
package com.dalvebex.android.live.live_views.entity;

import android.view.SurfaceView;
import android.view.View;

import com.dalvebex.android.live.live_views.LiveLoadingView;

public class Unit<T extends View> extends Seat {
    public T idView;
    public SurfaceView surfaceView;
    public LiveLoadingView loadingView;
    public int renderMode;
    public float alpha;

    public int status;

    public Unit<T> setUid(long uid) {
        this.uid = uid;
        return this;
    }

    public Unit<T> setSize(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Unit<T> setUsid(String usid) {
        this.usid = usid;
        return this;
    }

    public Unit<T> setIndex(int index) {
        this.index = index;
        return this;
    }

    public Unit<T> setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        return this;
    }

    public Unit<T> setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        return this;
    }

    public Unit<T> setIdView(T idView) {
        this.idView = idView;
        return this;
    }

    public Unit<T> setLoadingView(LiveLoadingView loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    /**
     * Only x and y change here; z keeps its current value.
     */
    public Unit<T> setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}
