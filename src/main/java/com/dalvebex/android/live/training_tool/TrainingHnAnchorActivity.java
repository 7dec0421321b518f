/*
 * Anchor side of the training room, built on the Hn anchor screen, where the host can set a room
 * password and hide their video. init sets the room type to 7 and creates the presenter and a
 * placeholder cover. Menu item 4 opens the lock dialog that feeds modPwd. Item 10 toggles
 * angleEnabled through muteLocalVideo and updateAngleView, and onResume reapplies the mute.
 * initViewData also hides the video authentication view.
 */
package com.dalvebex.android.live.training_tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.hn_room.HnAnchorActivity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.training_tool.presenter.TrainingHnAnchorPresenter;
import com.dalvebex.android.live.utils.LiveMoreOperation;
import com.dalvebex.android.live.utils.LiveMoreOperationListener;

/**
 * 培训房间主播端，可设置房间密码和隐藏画面
 */
public class TrainingHnAnchorActivity extends HnAnchorActivity {
    public TrainingHnAnchorPresenter trainingPresenter;
    public ImageView coverView;
    /**
     * True while the host's video is hidden; it is flipped only after a successful mute call.
     */
    public boolean angleEnabled = false;

    /**
     * Same cover logic as the angel anchor, but the seat comes from findSeat and the container
     * from the Hn base layout; it returns early if the seat, layout or container is missing.
     */
    public final void updateAngleView() {
        Seat seat = liveController.findSeat(anchorId);
        if (seat == null) return;
        if (viewManager.hnBaseLayout == null) return;
        ViewGroup group = viewManager.hnBaseLayout.findViewWithTag(seat.uid);
        if (group == null) return;
        if (angleEnabled) {//隐藏状态
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The parent check avoids adding the shared cover twice; index childCount - 1 leaves
            // the last child on top.
            if (coverView.getParent() == null)
                group.addView(coverView, group.getChildCount() - 1, params);
        } else {//显示状态
            group.removeView(coverView);
        }
    }

    @Override
    public void showMoreMenu(View view) {
        // Unlike the angel anchor, getMatchPresenter is handed to the listener here.
        LiveMoreOperationListener listener = new LiveMoreOperationListener(this, anchorId, getMatchPresenter());
        // 设置房间密码
        listener.putItemListener(4, (v, item) -> {
            TrainingToolLockDialog.newInstance(this, anchorId, 1
                    , password -> trainingPresenter.modPwd(password));
        });
        // 隐藏/显示画面
        listener.putItemListener(10, (v, item) -> {
            // A failed mute call leaves angleEnabled and the cover unchanged.
            if (liveController.muteLocalVideo(!angleEnabled)) {
                angleEnabled = !angleEnabled;
                updateAngleView();
            }
        });
        LiveMoreOperation.show(this, view, LiveMoreOperation.buildLiveMenuWithVideo(angleEnabled), listener);
    }

    @Override
    public void init() {
        super.init();
        LiveType.liveType = 7;
        trainingPresenter = new TrainingHnAnchorPresenter(this);
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setImageResource(ImageLoaderUtil.getAvatarPlaceholder(AccountManager.getInstance().getGender()));
    }

    @Override
    public void initViewData() {
        super.initViewData();
        if (LiveConfigManager.isLogEnabled()) {
            sendSystemMessage("liveType : " + LiveType.liveType);
        }
        videoAuthView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the hidden state on resume.
        if (liveController != null)
            liveController.muteLocalVideo(angleEnabled);
    }
}
