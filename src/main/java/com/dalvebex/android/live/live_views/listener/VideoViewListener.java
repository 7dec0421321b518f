/*
 * Empty base callbacks for a live video view. A subclass overrides just the events it needs and
 * ignores the rest. Clicks on a user's info panel go through the nested OnInfoClickedListener,
 * which MirUserInfoView invokes from its click handlers.
 */
package com.dalvebex.android.live.live_views.listener;

import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.live_views.entity.Unit;
import android.view.SurfaceView;
import com.talreren.live.base.entity.LiveCommonEntity;

import java.util.List;

public class VideoViewListener {

    /**
     * Public and not set in this class, so it may be null until a caller assigns it.
     */
    public OnInfoClickedListener infoClickedListener;

    public void onStatusChanged(int state) {}

    public void onStart() {}

    public void onStop() {}

    /**
     * Parameter order is height before width, the reverse of onVideoSize.
     */
    public void onUserJoined(long uid, int height, int width, int elapsed) {

    }

    public void onSeatChanged(Seat seat) {

    }

    public void onVideoSize(int uid, int width, int height) {

    }

    public void onNetworkQuality(int quality) {

    }

    public void onAudioMuted(int uid, boolean muted) {

    }

    public void onRtcStats(LiveCommonEntity.RtcStats rtcStats) {

    }

    public void onMessage(int message, String uid) {

    }

    public void onUserTimeUpdate(String uid, long time) {

    }

    public void onCameraSwitched() {

    }

    public void onUserStateChanged(String uid, int state) {

    }

    public void onRemoteViewAdded(Unit<SurfaceView> unit) {
    }

    public void onDestroy() {

    }

    public void onRelease() {

    }

    public void onRetry() {

    }

    public static class OnInfoClickedListener {
        public void onAddFriendClick(LiveUser liveUser) {

        }

        public void onEditClick(LiveUser liveUser) {

        }

        public void onRankClick(LiveUser liveUser) {

        }

        public void onSeatClick(Seat seat) {

        }

        /**
         * open carries the requested state; MirUserInfoView passes the inverse of its current mic
         * flag.
         */
        public void onMicToggle(LiveUser liveUser, boolean open) {

        }

        /**
         * MirUserInfoView also sends this for the gift box, and for the small gift icon while the
         * gift switch is on.
         */
        public void onAvatarClick(LiveUser liveUser) {

        }

        /**
         * gift may be null if no gift was ever bound to the panel. The gift icon handlers that
         * call this do not check user either.
         */
        public void onGiftClick(LiveUser liveUser, Gift gift) {

        }

        public void onSeatsUpdate(List<Seat> seats) {
            
        }

        public void onRootClick(LiveUser user) {
            
        }

        public void onWechatClick(LiveUser user) {

        }

        public void onPersonLayoutClick(LiveUser user) {
            
        }
    }

}
