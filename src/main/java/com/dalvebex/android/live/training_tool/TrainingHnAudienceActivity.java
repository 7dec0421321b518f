/*
 * Audience side of the training room: a non-scrolling room screen with a timed sign-in. After the
 * first init info, a positive trainSignSecs shows the sign layout and starts a counter. Once the
 * counter reaches that many seconds, signed becomes true and the sign-in button calls the
 * presenter, whose success callback sets signCompleted. A zero or negative value marks sign-in
 * completed at once. Until signCompleted is true, leaving asks for confirmation and then closes
 * the room directly. A seat's video is covered by a placeholder when onVideoStateChanged forbids
 * it.
 */
package com.dalvebex.android.live.training_tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.common.widget.count_down_view.CountDownMsTextView;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.room.RoomActivity;
import com.dalvebex.android.live.training_tool.presenter.TrainingHnAudiencePresenter;
import com.dalvebex.android.live.training_tool.view.TrainingHnAudienceView;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.MirUserManager;

import org.jetbrains.annotations.NotNull;

/**
 * 培训房间观众端，与普通房间的区别是签到
 */
public class TrainingHnAudienceActivity extends RoomActivity implements TrainingHnAudienceView {
    public CountDownMsTextView countDownView;
    public View signInButton;
    public View signLayout;
    public ImageView coverView;
    /**
     * signed means the required time has passed, so the button may sign in; signCompleted means
     * sign-in succeeded or was not required, and it gates exitRoom.
     */
    public boolean signed, signCompleted;
    public TrainingHnAudiencePresenter trainingPresenter;

    @Override
    public int getSourceType() {
        // Also printed as the liveType value in the debug log from enterRoom.
        return 7;
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        // The null check covers a release before enterRoom has bound the views.
        if (countDownView != null) countDownView.release();
    }

    @Override
    public boolean canScroll() {
        // Scrolling between rooms is off, so the scroll guide and loadMore do nothing.
        return false;
    }

    @Override
    public void showScrollGuide() {
    }

    @Override
    public void loadMore(int position) {

    }

    /**
     * Called from showInitInfo on first entry only; it needs enterRoom to have bound signInButton,
     * signLayout and countDownView.
     */
    public final void initSignIn(LiveInitInfoEntity entity) {
        if (entity.trainSignSecs > 0) {
            signInButton.setOnClickListener(v -> {
                // Before the time threshold is reached, a click shows a failure dialog instead of
                // calling the presenter.
                if (signed) {
                    trainingPresenter.signIn();
                } else {
                    // Replaces the s% placeholder with whole minutes from roomInfo.trainSignSecs,
                    // truncated: 300 gives 5, and 90 gives 1.
                    String content = getResources().getString(R.string.sign_failed_tips).replace("s%", String.valueOf(roomInfo.trainSignSecs / 60));
                    DialogConfig config = new DialogConfig(this, getResources().getString(R.string.sign_in_failed), content, "", ""
                            , getResources().getString(R.string.sure), "", null, (d, w) -> d.dismiss(), null);
                    ZADialogUtils.createDialog(config).show();
                }
            });
            signLayout.setVisibility(View.VISIBLE);
            countDownView.setNumIsIncrease(true);
            countDownView.setTextFormat(new CountDownMsTextView.FullFormat());
            countDownView.setOnCountDownListener(new CountDownMsTextView.OnCountDownListener() {
                @Override
                public void onTick(CountDownMsTextView countDownMsTextView, String s, long l, float v, boolean b) {
                    // The tick value is divided by 1000 to get seconds; with trainSignSecs 300, a
                    // tick of 300500 gives 300 and sets signed, and nothing in this class resets
                    // it.
                    long time = l / 1000;
                    if (time >= entity.trainSignSecs) {
                        signed = true;
                    }
                }

                @Override
                public void onFinish(CountDownMsTextView countDownMsTextView) {

                }
            });
            countDownView.start();
        } else {
            // No sign-in is required, so exitRoom will not warn.
            signCompleted = true;
            signLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitRoom(boolean launchedFromWebOrDeleted) {
        // The confirm button calls closeRoom directly rather than super.exitRoom, and
        // launchedFromWebOrDeleted is not used in this branch.
        if (!signCompleted) {
            DialogConfig config = new DialogConfig(this, "", getResources().getString(R.string.sign_exit_tips)
                    , getResources().getString(R.string.exam_continue), "", getResources().getString(R.string.sure_exit)
                    , "", (d, w) -> d.dismiss(), (d, w) -> {
                closeRoom();
                d.dismiss();
            }, null);
            ZADialogUtils.createDialog(config).show();
        } else {
            super.exitRoom(launchedFromWebOrDeleted);
        }
    }

    @Override
    public void enterRoom(boolean isFirstPage) {
        // Inflates the sign-in layout into rootView and binds its views before super.enterRoom, so
        // they are set for any later initSignIn.
        LayoutInflater.from(this).inflate(R.layout.layout_live_training_sign, rootView, true);
        signLayout = find(R.id.rl_exam_countdown);
        countDownView = (CountDownMsTextView) find(R.id.count_down_view);
        signInButton = find(R.id.sign_in);
        super.enterRoom(isFirstPage);
        if (LiveConfigManager.isLogEnabled()) {
            sendSystemMessage("liveType : " + getSourceType());
        }
    }

    @Override
    public void init() {
        super.init();
        trainingPresenter = new TrainingHnAudiencePresenter(this);
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void showInitInfo(@NotNull LiveInitBaseInfoEntity info, boolean reEnterRoom) {
        // Re-entries skip initSignIn, so the counter and click listener are not set up a second
        // time.
        super.showInitInfo(info, reEnterRoom);
        if (reEnterRoom) return;
        // The cast assumes the info is a LiveInitInfoEntity; any other subtype would throw
        // ClassCastException.
        initSignIn((LiveInitInfoEntity) info);
    }

    @Override
    public void onSignInSuccess() {
        // Called through TrainingHnAudienceView once sign-in succeeds; hiding the button and
        // setting signCompleted lets exitRoom leave without the warning.
        signInButton.setVisibility(View.GONE);
        signCompleted = true;
        DialogConfig config = new DialogConfig(this, getResources().getString(R.string.sign_in_success)
                , getResources().getString(R.string.sign_success_tips), "", ""
                , getResources().getString(R.string.sure), "", null, (d, w) -> d.dismiss(), null);
        ZADialogUtils.createDialog(config).show();
    }

    @Override
    public void gotoAudienceEnd(int roomType) {
        // Opens the audience end page with anchorId, the user sid, and roomType as
        // guideApplyForLiveType.
        RouterManager.buildSlidePostcard("/module_live/HnAudienceEndActivity")
                .withLong("anchorId", anchorId).withString("user_sid", MirUserManager.getCurrentUser().userSid).withInt("guideApplyForLiveType", roomType)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // The live-ended broadcast and finish happen only in onArrival, after
                        // navigation reaches the end page.
                        LiveVideoUtils.broadcastLiveEnded(TrainingHnAudienceActivity.this.anchorId);
                        finish();
                    }
                });
    }


    @Override
    public void initShortcutWindow() {
    }

    @Override
    public void onVideoStateChanged(int uid, boolean forbid) {
        // Same cover logic as the angel audience, keyed on findSeat and the Hn base layout; it
        // returns early if the seat, layout or container is missing.
        Seat seat = liveController.findSeat(uid);
        if (seat == null) return;
        if (viewManager.hnBaseLayout == null) return;
        ViewGroup group = viewManager.hnBaseLayout.findViewWithTag(seat.uid);
        if (group == null) return;
        if (forbid) {//隐藏状态
            // The placeholder uses the current user's gender, and the parent check stops a second
            // add of the shared cover.
            coverView.setImageResource(ImageLoaderUtil.getAvatarPlaceholder(MirUserManager.getCurrentUser().gender));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (coverView.getParent() == null)
                group.addView(coverView, group.getChildCount() - 1, params);
        } else {//显示状态
            group.removeView(coverView);
        }
    }
}
