/*
 * Extends the base controller with a typed live layout and a seat list, leaving user binding,
 * layout attachment, mic layout updates and volume to subclasses. findSeat scans seats for the
 * first matching uid and returns null when none matches.
 */
package com.dalvebex.android.live.live_views;

import android.content.Context;

import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.MicLayoutEntity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.talreren.base.util.ZAArray;
import com.talreren.live.worker.impl.WorkerThread;

import io.zego.impl.ZgEngineImpl;

import java.util.List;

/**
 * 房间控制器
 */
public abstract class BroadcastLiveController<TLiveLayout extends BaseLiveLayout>
        extends BaseLiveController {

    public TLiveLayout liveLayout;

    /**
     * Initialized only after the superclass constructor returns, so it is still null while
     * getLiveType and initEngine run.
     */
    public ZAArray<Seat> seats = new ZAArray<>();

    public BroadcastLiveController(Context context) {
        super(context);
    }


    public abstract void bindUser(LiveUser curUser, List<String> cVideoMediaUrl);

    public abstract void setLiveLayout(TLiveLayout liveLayout);

    public Seat findSeat(long anUid) {
        for (Seat seat : seats) {
            if (seat.uid == anUid) {
                return seat;
            }
        }
        return null;
    }

    public ZAArray<Seat> getSeats() {
        return seats;
    }

    public abstract void updateMicLayout(MicLayoutEntity micLayoutEntity, long status, boolean audioMuted, boolean videoMute);

    public abstract void adjustVolume(float volume);

    /**
     * False whenever the worker or its engine is absent; otherwise true only for a ZgEngineImpl
     * engine.
     */
    public boolean isUsingZegoEngine() {
        if (workerThread != null && workerThread.getEngine() != null) {
            return workerThread.getEngine() instanceof ZgEngineImpl;
        }
        return false;
    }
}
