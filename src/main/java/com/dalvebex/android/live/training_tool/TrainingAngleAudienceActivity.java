/*
 * Audience side of the angel room. init sets the room type to 8 and creates one shared coverView.
 * When no small background URL is given, the bundled angel room background is used. When
 * onMicStateChanged reports a seat muted, its video container is covered with a placeholder image,
 * and the image is removed again on unmute.
 */
package com.dalvebex.android.live.training_tool;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group_chat_video.VideoChatAudienceActivity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.utils.MirUserManager;

/**
 * 天使房间观众端
 */
public class TrainingAngleAudienceActivity extends VideoChatAudienceActivity {
    public ImageView coverView;

    @Override
    public void onMicStateChanged(int uid, boolean muted) {
        // Looks up the seat for uid, then its container by the seat uid tag; any missing piece
        // ends the call without change.
        Seat seat = liveController.findSeatByUid(uid);
        if (seat == null) return;
        if (videoLiveLayout == null) return;
        ViewGroup group = videoLiveLayout.findViewWithTag(seat.uid);
        if (group == null) return;
        if (muted) {//隐藏状态
            // The placeholder follows the current user's gender and is set again on every mute.
            coverView.setImageResource(ImageLoaderUtil.getAvatarPlaceholder(MirUserManager.getCurrentUser().gender));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added only when not already attached, since one coverView is shared; index
            // childCount - 1 keeps the last child on top.
            if (coverView.getParent() == null)
                group.addView(coverView, group.getChildCount() - 1, params);
        } else {//显示状态
            group.removeView(coverView);
        }
    }

    @Override
    public void setRoomBackground(String smallBgUrl, String bigBgUrl, String albumUrl) {
        if (TextUtils.isEmpty(smallBgUrl)) {
            viewManager.bgView.setImageResource(R.drawable.bg_live_angel_room);
        } else {
            super.setRoomBackground(smallBgUrl, bigBgUrl, albumUrl);
        }
    }

    @Override
    public void init() {
        super.init();
        // 天使房间类型
        LiveType.liveType = 8;
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (LiveConfigManager.isLogEnabled()) {
            sendSystemMessage("liveType : " + LiveType.liveType);
        }
    }

}
