/*
 * Lays out one video tile for each Unit held by the inherited adapter. Each tile's size and
 * position come from the unit's fractional x, y, width and height, scaled by layoutWidth and
 * layoutHeight, which applyStyle sets from a style's canvas. Per-user updates find a unit by uid
 * with a linear search and forward to the VideoMirUserInfoView stored in its idView; they do
 * nothing when no unit matches. release detaches GL renderers from native code and drops surface
 * references before the base release runs.
 */
package com.dalvebex.android.live.group_chat_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.AgoraLiveLayStyle;
import com.dalvebex.android.live.live_views.BaseLiveLayout;
import com.dalvebex.android.live.live_views.entity.Unit;
import com.talreren.base.util.ZAArray;

import io.agora.rtc.video.ViEAndroidGLES20;

import java.util.List;

/**
 * 视频聊天Layout
 */

public class VideoLiveLayout extends BaseLiveLayout {

    public VideoLiveLayout(@NonNull Context context) {
        super(context);
    }

    public VideoLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        // Every unit loses its surface reference, but only surfaces of the GL renderer type are
        // deregistered from native code first.
        for (Unit unit : adapter.getUnits()) {
            if (unit.surfaceView instanceof ViEAndroidGLES20) {
                ((ViEAndroidGLES20) unit.surfaceView).DeRegisterNativeObject();
            }
            unit.surfaceView = null;
        }
        super.release();
    }

    @Override
    public FrameLayout createUnitView(Unit unit, int position) {
        // Sizes round up and margins round down. With x=0.333, width=0.333 on a 100px canvas, the
        // tile starts at 33 and is 34 wide, and the next tile starts at 66. Neighbouring tiles
        // therefore overlap by at most a pixel instead of leaving a gap.
        int width = (int) Math.ceil(unit.width * layoutWidth);
        int height = (int) Math.ceil(unit.height * layoutHeight);

        FrameLayout unitParent = new FrameLayout(getContext());
        FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(width, height);
        parentParams.leftMargin = (int) Math.floor(unit.x * layoutWidth);
        parentParams.topMargin = (int) Math.floor(unit.y * layoutHeight);
        unitParent.setLayoutParams(parentParams);
        // Children stack as loading view, then video surface, then id view, so the info overlay
        // draws over the video.
        unitParent.addView(unit.loadingView);

        SurfaceView surfaceView = unit.surfaceView;
        // A unit without a surface shows only its loading and id views.
        if (surfaceView != null) {
            unitParent.addView(surfaceView, new FrameLayout.LayoutParams(width, height));
        }
        unitParent.addView(unit.idView);
        unitParent.setTag(unit.uid);

        return (unitParent);
    }

    @Override
    public Unit findUnit(long uid) {
        // Returns the first unit whose uid matches, or null when none does; a later duplicate uid
        // is never found.
        ZAArray<Unit> all = getUnits();
        for (Unit ele : all) {
            if (ele.uid == uid) {
                return ele;
            }
        }
        return null;
    }

    public void applyStyle(AgoraLiveLayStyle layStyle) {
        layoutWidth = layStyle.getCanvas().width;
        layoutHeight = layStyle.getCanvas().height;

        // Needs layout params already attached, because lp is written without a null check; the
        // whole layout is resized to the canvas.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = layoutWidth;
        lp.height = layoutHeight;
        setLayoutParams(lp);
    }

    public void updateUserInfo(LiveUser user, long agoraId) {
        // Lookup uses the user's own userId, while agoraId is only passed on to the info view. The
        // cast assumes each idView is a VideoMirUserInfoView, as do the other update methods
        // below.
        Unit unit = findUnit(user.userId);
        if (unit != null) {
            ((VideoMirUserInfoView) unit.idView).bindUser(user, agoraId, unit.index);
        }
    }

    public void setUserVoice(long uid, boolean openOrClose) {
        Unit unit = findUnit(uid);
        if (unit != null) {
            ((VideoMirUserInfoView) unit.idView).setVoiceOn(openOrClose);
        }
    }

    public ZAArray<Unit> getUnits() {
        // Returns the adapter's unit collection as is; findUnit scans it.
        return adapter.getUnits();
    }

    /**
     * 更新顶部头像
     */
    public void updateUserAvatars(LiveUser user, List<String> avatars) {
        Unit unit = findUnit(user.userId);
        if (unit != null) {
            ((VideoMirUserInfoView) unit.idView).showAvatars(avatars);
        }
    }

    /**
     * 更新玫瑰数
     */
    public void updateUserRose(long userId, int rose) {
        // The info view keeps the larger rose count, so a stale lower value passed here changes
        // nothing on screen.
        Unit unit = findUnit(userId);
        if (unit != null) {
            ((VideoMirUserInfoView) unit.idView).updateRose(rose);
        }
    }
}
