/*
 * Anchor side of the angel room, built on the video chat anchor screen, where the host can set a
 * room password and hide their own video behind a placeholder image. init sets the room type to 8
 * and creates the presenter and the cover image. In showMoreMenu, item 4 opens the lock dialog,
 * whose password goes to the presenter. Item 10 toggles angleEnabled, which drives both
 * muteLocalVideo and updateAngleView. onResume reapplies the mute, so the hidden state holds when
 * the screen comes back.
 */
package com.dalvebex.android.live.training_tool;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group_chat_video.VideoChatAnchorActivity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.training_tool.presenter.TrainingHnAnchorPresenter;
import com.dalvebex.android.live.utils.LiveMoreOperation;
import com.dalvebex.android.live.utils.LiveMoreOperationListener;

/**
 * 天使房间主播端，可设置房间密码和隐藏画面
 */
public class TrainingAngleAnchorActivity extends VideoChatAnchorActivity {

    public TrainingHnAnchorPresenter trainingPresenter;
    public ImageView coverView;
    /**
     * True while the host's video is hidden; it is flipped only after the mute call succeeds.
     */
    public boolean angleEnabled = false;

    /**
     * Finds the host's seat by anchorId, then the container tagged with that seat's uid, and
     * returns without change if either is missing; it needs coverView from init.
     */
    public final void updateAngleView() {
        Seat seat = liveController.findSeatByUid(anchorId);
        if (seat == null) return;
        if (videoLiveLayout == null) return;
        ViewGroup group = videoLiveLayout.findViewWithTag(seat.uid);
        if (group == null) return;
        if (angleEnabled) {//隐藏状态
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The parent check keeps the single coverView from being added twice; inserting at
            // childCount - 1 puts it just below the last child, e.g. with 3 children it lands at
            // index 2 and the former top child stays above it.
            if (coverView.getParent() == null)
                group.addView(coverView, group.getChildCount() - 1, params);
        } else {//显示状态
            group.removeView(coverView);
        }
    }

    @Override
    public void setRoomBackground(String smallBgUrl, String bigBgUrl, String albumUrl) {
        // A null or empty small background URL falls back to the bundled angel room drawable
        // instead of loading any URL.
        if (TextUtils.isEmpty(smallBgUrl)) {
            viewManager.bgView.setImageResource(R.drawable.bg_live_angel_room);
        } else {
            super.setRoomBackground(smallBgUrl, bigBgUrl, albumUrl);
        }
    }

    @Override
    public void init() {
        // super.init runs first; the room type 8 set right after is the value initViewData later
        // logs.
        super.init();
        // 天使房间类型
        LiveType.liveType = 8;
        trainingPresenter = new TrainingHnAnchorPresenter(this);
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder image is chosen by the logged-in account's gender.
        coverView.setImageResource(ImageLoaderUtil.getAvatarPlaceholder(AccountManager.getInstance().getGender()));
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (LiveConfigManager.isLogEnabled()) {
            sendSystemMessage("liveType : " + LiveType.liveType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored hidden state each time the screen resumes.
        if (liveController != null)
            liveController.muteLocalVideo(angleEnabled);
    }

    @Override
    public void showMoreMenu(View view) {
        LiveMoreOperationListener listener = new LiveMoreOperationListener(this, anchorId, null);
        // 设置房间密码
        listener.putItemListener(4, (v, item) -> {
            // The entered password is forwarded to trainingPresenter.modPwd.
            TrainingToolLockDialog.newInstance(this, anchorId, 1
                    , password -> trainingPresenter.modPwd(password));
        });
        // 隐藏/显示画面
        listener.putItemListener(10, (v, item) -> {
            // Requests the opposite of the current state; the flag and the cover change only if
            // the call returns true, so a failed mute leaves both as they were.
            if (liveController.muteLocalVideo(!angleEnabled)) {
                angleEnabled = !angleEnabled;
                updateAngleView();
            }
        });
        // The menu is built with the current angleEnabled value.
        LiveMoreOperation.show(this, view, LiveMoreOperation.buildHnMenuWithVideo(angleEnabled), listener);
    }
}
