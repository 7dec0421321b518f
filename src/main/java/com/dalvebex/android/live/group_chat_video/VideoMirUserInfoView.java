/*
 * Info overlay for one video tile. It shows nickname, seat index, rose count, up to three top-fan
 * avatars and a voice icon, and forwards clicks to an optional listener together with the bound
 * user. The constructor inflates the layout and wires clicks, but user stays null until bindUser,
 * so earlier root, nickname or fans clicks report a null user. Rose count is a running maximum
 * across bindUser and updateRose. Drawing is clipped to a rounded rectangle once setClipRadius has
 * supplied radii.
 */
package com.dalvebex.android.live.group_chat_video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ViewClipper;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.live_views.listener.VideoViewListener;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.List;

public class VideoMirUserInfoView extends ConstraintLayout implements View.OnClickListener {
    /**
     * When null, onClick does nothing.
     */
    public VideoViewListener.OnInfoClickedListener infoClickListener;

    public TextView nicknameView;
    public TextView indexView;
    public TextView roseView;

    public View fansLayout;
    public ImageView rank1Avatar;
    public ImageView rank2Avatar;
    public ImageView rank3Avatar;
    public ImageView voiceIcon;

    /**
     * Clipping in dispatchDraw runs only when both clipRadius and clipper are set.
     */
    public float[] clipRadius;
    public ViewClipper clipper;

    /**
     * Pixel size of a 21dp avatar, used as the square crop size for avatar images.
     */
    public final int avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 21.0f);
    /**
     * Highest rose count seen so far; no method lowers it.
     */
    public int roseCount;
    public LiveUser user;
    /**
     * Current voice state that drives the icon; a click flips it locally only for the current
     * user.
     */
    public boolean voiceOn;

    public VideoMirUserInfoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoMirUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoMirUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        voiceOn = false;
        roseCount = 0;
        // The layout must be inflated into this view before initViews looks up its children.
        inflate(getContext(), R.layout.live_video_mir_info_layout, this);
        initViews();
    }

    public void setIndex(int index) {
        // An index of 0 or less leaves the index view as it was; it is never hidden here.
        if (index > 0) {
            indexView.setVisibility(View.VISIBLE);
            indexView.setText(String.valueOf(index));
        }
    }

    public void setIsMe(boolean isMe) {

    }

    public void setRole(int role) {

    }

    public void setOnInfoClickListener(VideoViewListener.OnInfoClickedListener listener) {
        infoClickListener = listener;
    }

    public void bindUser(LiveUser user, long uid, int index) {
        this.user = user;
        nicknameView.setText(user.nickname);
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("VideoMirUserInfoView-updateMicUserInfo-rose: " + user.roseNum + ", mRose: " + roseCount);
        // Keeps the larger value, so binding with roseNum 5 after an update to 8 still shows 8.
        roseCount = Math.max(user.roseNum, roseCount);
        roseView.setText(String.valueOf(roseCount));
        setIndex(index);

        // The voice icon is shown and made clickable only when the type is 1; otherwise it gets no
        // click listener here.
        if (LiveType.currentType == 1) {
            voiceIcon.setVisibility(View.VISIBLE);
            ViewsUtil.setThrottledClickListener(voiceIcon, this);
        }
    }

    public void setClipRadius(float[] radius) {
        clipRadius = radius;
        // Each call creates a new clipper and keeps the radius array by reference.
        clipper = new ViewClipper();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The clip is set before the children draw and the outside is cleared after, so the
        // children appear inside the rounded rectangle.
        if (clipRadius != null && clipper != null) {
            ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), clipRadius);
            clipper.beginClip(canvas);
        }

        super.dispatchDraw(canvas);

        if (clipRadius != null && clipper != null) {
            clipper.clearOutside(canvas);
        }
    }

    public synchronized void updateRose(int rose) {
        DataSystem.createBuilder("live").setLevel(Log.INFO).log("VideoMirUserInfoView-updateRose-rose: " + rose + ", mRose: " + roseCount);
        // Same running-maximum rule as bindUser: rose 3 after a stored 7 keeps 7.
        roseCount = Math.max(rose, roseCount);
        roseView.setText(String.valueOf(roseCount));
    }

    @Override
    public void onClick(View v) {
        if (infoClickListener != null) {
            int id = v.getId();
            // A click on the root reports onRootClick; child clicks go on to the id checks.
            if (v instanceof VideoMirUserInfoView) {
                infoClickListener.onRootClick(user);
            }
            if (id == R.id.tv_mir_nickname) {
                infoClickListener.onPersonLayoutClick(user);
            } else if (id == R.id.rank_fans_layout) {
                infoClickListener.onRankClick(user);
            } else if (id == R.id.icon_voice) {
                // The listener gets the requested state, the inverse of voiceOn. The icon changes
                // here only for the current user; for other users it stays until setVoiceOn is
                // called.
                infoClickListener.onMicToggle(user, !voiceOn);
                if (LiveConfigManager.isCurrentUser(user.userId)) {
                    setVoiceOn(!voiceOn);
                }
            }
        }
    }

    public final void initViews() {
        nicknameView = findViewById(R.id.tv_mir_nickname);
        indexView = findViewById(R.id.tv_num);
        roseView = findViewById(R.id.tv_rose);
        fansLayout = findViewById(R.id.rank_fans_layout);
        rank1Avatar = findViewById(R.id.rank_1st_avatar);
        rank2Avatar = findViewById(R.id.rank_2nd_avatar);
        rank3Avatar = findViewById(R.id.rank_3rd_avatar);
        voiceIcon = findViewById(R.id.icon_voice);

        // The root, fans layout and nickname get throttled clicks here; the voice icon gets its
        // listener only in bindUser.
        ViewsUtil.setThrottledClickListener(this, this);
        ViewsUtil.setThrottledClickListener(fansLayout, this);
        ViewsUtil.setThrottledClickListener(nicknameView, this);
    }

    public void showAvatars(List<String> avatars) {
        // Fills as many slots as there are avatars, up to three, and ignores entries past the
        // third. An empty list hides the whole fans layout without resetting the avatar images.
        switch (avatars.size()) {
            case 0:
                fansLayout.setVisibility(GONE);
                break;
            case 1:
                fansLayout.setVisibility(VISIBLE);
                loadAvatar(rank1Avatar, avatars.get(0));
                rank2Avatar.setVisibility(GONE);
                rank3Avatar.setVisibility(GONE);
                break;
            case 2:
                fansLayout.setVisibility(VISIBLE);
                loadAvatar(rank1Avatar, avatars.get(0));
                rank2Avatar.setVisibility(VISIBLE);
                loadAvatar(rank2Avatar, avatars.get(1));
                rank3Avatar.setVisibility(GONE);
                break;
            default:
                fansLayout.setVisibility(VISIBLE);
                loadAvatar(rank1Avatar, avatars.get(0));
                rank2Avatar.setVisibility(VISIBLE);
                loadAvatar(rank2Avatar, avatars.get(1));
                rank3Avatar.setVisibility(VISIBLE);
                loadAvatar(rank3Avatar, avatars.get(2));
                break;
        }
    }

    public final void loadAvatar(ImageView imageView, String url) {
        // The URL is cropped to an avatarSize square before loading.
        ImageLoaderUtil.loadAvatar(imageView, PhotoUrlUtils.cropSquare(url, avatarSize));
    }

    public void setVoiceOn(boolean voiceOn) {
        this.voiceOn = voiceOn;
        // The on state always shows the icon. The off state shows it only when the type is 1 and
        // otherwise makes it INVISIBLE, which keeps its space in the layout.
        if (voiceOn) {
            voiceIcon.setImageResource(R.drawable.icon_xiangqin_novoice);
            voiceIcon.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setImageResource(R.drawable.icon_xiangqin_voice);
            voiceIcon.setVisibility(LiveType.currentType == 1 ? VISIBLE : INVISIBLE);
        }
    }
}
