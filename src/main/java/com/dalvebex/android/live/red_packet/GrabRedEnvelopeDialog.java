/*
 * Shows a full-screen dialog for grabbing a red packet. It starts with a compact envelope layout
 * inflated from a ViewStub, with a countdown that keeps the rob button disabled until it runs out.
 * Tapping rob starts a frame animation and passes the packet id to the listener. The result comes
 * back through onRobResult, which plays a horizontal squeeze, swaps the envelope for a detail
 * layout and fills it in after a delay. The layoutType field decides which views bindViews and
 * bindClickListeners look up, so both are run again after every layout swap, and pending handler
 * posts are cleared on detach.
 */
package com.dalvebex.android.live.red_packet;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.common.widget.count_down_view.CountDownMsTextView;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.adapter.RedPacketResultAdapter;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.dalvebex.android.live.red_packet.entity.RedPacketTopInfoResult;
import com.dalvebex.android.live.red_packet.widget.AvatarProgressView;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;

/**
 * 抢红包窗口
 */
public class GrabRedEnvelopeDialog extends BaseDialogWindow {

    public View maskView;                                //遮罩
    public ViewGroup container;                          //主容器
    public ImageView closeButton;                        //关闭按钮
    public TextView tipsText;                            //提示语句
    public ImageView avatar;                             //头像控件
    public TextView nicknameText;                        //昵称
    public ImageView envelopeBg;                         //背景
    public ImageView robButton;                          //抢按钮
    public TextView envelopeTitle;                       //红包标题
    public TextView grabRecordsTitle;                    //抢红包记录标题
    public TextView packetLeftNum;                       //记录次
    public TextView packetAmount;                        //总额
    public RecyclerView recyclerView;                    //列表控件
    public TextView packetEmptyText;                     //为空字样

    public final int simpleLayoutRes = R.layout.layout_live_video_red_envelop_simple;
    public final int detailLayoutRes = R.layout.layout_live_video_red_envelop_detail;
    /**
     * Holds either simpleLayoutRes or detailLayoutRes. The view lookups, listeners and binding
     * steps all branch on it, so views that belong to the other layout stay null.
     */
    public int layoutType;
    /**
     * The content view currently placed in the container. switchToDetailLayout swaps it out and
     * keeps its position among the container's children.
     */
    public View envelopeContentView;

    public View roseNumLayout;
    public TextView roseNumText;
    public View roseSaveTips;
    public ImageView topBg;
    public View sendRedPacketTip;
    public View sText;
    public View robText;
    public CountDownMsTextView countDownText;
    public AvatarProgressView envelopProgress;
    public ImageView envelopGrayBg;
    public RedPacketEntity packetEntity;
    public OnOperationListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_video_grab_red_envelope;
    }

    /**
     * The last detail received. The delayed bindDetail reads this field when it runs, not when it
     * is posted, so a newer detail that arrives within the 500 ms delay is the one shown.
     */
    public RedEnvelopeDetail detail;
    public long userId;
    public boolean resultShown = false;

    /**
     * The packetEntity object is the one the manager holds, so status changes written here are
     * seen there too. The order of steps matters: layoutType is set while the stub inflates, and
     * it must be set before bindViews and bindClickListeners, which branch on it. The
     * clickListener and handler fields are already initialised here because field initialisers run
     * before the rest of the constructor body.
     */
    public GrabRedEnvelopeDialog(Context context, RedPacketEntity packetEntity, OnOperationListener listener, long userId) {
        super(context);

        this.packetEntity = packetEntity;
        this.listener = listener;
        this.userId = userId;

        ViewStub contentStub = (ViewStub) findViewById(R.id.layout_content);
        contentStub.setLayoutResource(layoutType = simpleLayoutRes);
        envelopeContentView = contentStub.inflate();

        bindViews();
        bindClickListeners();

        initContent();

    }

    /**
     * The dialog is shown only when the context is a BaseActivity that is neither destroyed nor
     * finishing. Any other context returns without showing anything. The keyboard is hidden first
     * so it does not stay over the full-screen window.
     */
    public void showSafely() {
        if (context instanceof BaseActivity) {
            boolean isDestroyed = ((BaseActivity) context).isDestroyed();
            boolean isFinishing = ((BaseActivity) context).isFinishing();
            if (isDestroyed || isFinishing) {
                return;
            }
            //先隐藏键盘再显示
            SoftInputManager.hideSoftInputFromFocus(getActivity());
            this.show();
        }
    }

    /**
     * One listener serves every clickable view and branches on the view id. The mask, nickname and
     * grey envelope overlay also get this listener, but no branch matches their ids, so their
     * clicks are consumed and do nothing. The listener's type name suggests it filters out rapid
     * repeat clicks.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            int resId = v.getId();
            if (resId == R.id.iv_rob) {
                // Replaces the idle icon with the rob animation list. setRobbing later stops it
                // and restores icon_rob_00 when the grab fails.
                robButton.setImageResource(R.drawable.anim_list_live_video_rob);//执行抢动画
                Drawable drawable = robButton.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                if (listener != null) {
                    listener.onRobPacket(
                            packetEntity.luckyPacketId,
                            packetEntity.fromUserId);
                }
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(182)
                        .setAccessPointDesc("抢红包-弹层点击抢")
                        .report();
            } else if (resId == R.id.iv_close) {
                close();
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(183)
                        .setAccessPointDesc("抢红包-弹窗点击关闭")
                        .report();
            } else if (resId == R.id.send_red_packet_tip) {
                // The static isShowing flag stops a second send dialog from opening. This dialog
                // is then dismissed directly, without the exit animation.
                if (!SendRedPacketDialog.isShowing) {
                    SendRedPacketDialog sendRedPacketDialog = new SendRedPacketDialog(getActivity());
                    sendRedPacketDialog.setAnchorId(userId);
                    sendRedPacketDialog.showAtBottom();
                }
                GrabRedEnvelopeDialog.this.dismiss();
            } else if (resId == R.id.iv_avatar) {
                // The click is reported before the null check, so it is counted even when no
                // detail has arrived yet.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(178)
                        .setAccessPointDesc("红包详情页点击头像—发包人")
                        .report();
                if (detail == null || detail.topInfoResult == null) {
                    return;
                }
                ActivitySwitchUtils.openOtherProfileWithAnchor(detail.topInfoResult.senderId, detail.topInfoResult.senderSid,
                        userId, 10);
            }
        }
    };

    /**
     * Must run after bindViews for the same layoutType, because it dereferences the views that
     * bindViews found. Running it again after a layout swap attaches listeners to the new views.
     */
    public final void bindClickListeners() {
        maskView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        if (layoutType == simpleLayoutRes) {
            nicknameText.setOnClickListener(clickListener);
            robButton.setOnClickListener(clickListener);
            countDownText.setOnCountDownListener(new CountDownMsTextView.OnCountDownListener() {
                @Override
                public void onTick(CountDownMsTextView tv, String leftTimeText, long leftTime, float percent, boolean complete) {
                    // percent comes from the countdown widget on each tick and drives the avatar
                    // ring progress.
                    envelopProgress.setCurrentProgress(percent);
                }

                @Override
                public void onFinish(CountDownMsTextView tv) {
                    // When the countdown ends, the rob button is enabled again and the waiting
                    // overlay is hidden.
                    resetRobUi();
                }
            });
        } else if (layoutType == detailLayoutRes) {
            sendRedPacketTip.setOnClickListener(clickListener);
            avatar.setOnClickListener(clickListener);
        }
    }

    public void markResultShown() {
        resultShown = true;
    }

    /**
     * Used while the packet is still counting down. The rob button stays disabled, and the grey
     * overlay, progress ring and countdown text cover it until onFinish calls resetRobUi.
     */
    public final void showCountDownViews() {
        robButton.setEnabled(false);
        countDownText.setVisibility(View.VISIBLE);
        envelopProgress.setVisibility(View.VISIBLE);
        sText.setVisibility(View.VISIBLE);
        robText.setVisibility(View.VISIBLE);
        envelopGrayBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void setWindowLayout(Context windowContext) {
        // The window is sized to the full display width and height so the mask covers the whole
        // screen. It can be cancelled with back, but a touch outside does not close it.
        final Window win = getWindow();
        if (win != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = display.getWidth();//设置宽度
            lp.height = display.getHeight();
            win.setAttributes(lp);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Created on the thread that constructs the dialog. It carries the 500 ms delayed posts from
     * onRobResult and updateDetail.
     */
    public Handler handler = new Handler();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending result and detail posts, so they never touch views after the dialog
        // has left the window.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭
     */
    public final void close() {
        playExitAnimation();
    }

    /**
     * 播放进场动画
     */
    public final void playEntryAnimation() {
        // The mask fades in over 500 ms. At the same time the container drops from 1.3 times its
        // own height above its place, and the anticipate-overshoot interpolator makes it swing
        // past the end point before settling.
        Animation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(500);
        TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.3f, Animation.RELATIVE_TO_SELF, 0);
        transAnim.setDuration(500);
        transAnim.setInterpolator(new AnticipateOvershootInterpolator());
        maskView.startAnimation(alphaAnim);
        container.startAnimation(transAnim);
    }

    /**
     * The mask fades out while the container shrinks to zero around a pivot at 90% of the parent's
     * width and 10% of its height. Both run for 500 ms. The dialog is dismissed only when the fade
     * ends, so the dismiss listener fires after the animation has played.
     */
    public final void playExitAnimation() {
        Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GrabRedEnvelopeDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.9F,
                Animation.RELATIVE_TO_PARENT, 0.1F);
        scaleAnim.setDuration(500);
        maskView.startAnimation(alphaAnim);
        container.startAnimation(scaleAnim);
    }

    /**
     * Finds the views for the current layoutType. The first five lookups are done for both
     * layouts. The simple and detail branches each fill in only their own fields, and the holiday
     * switch changes the background image in either layout.
     */
    public final void bindViews() {
        maskView = findViewById(R.id.view_mask);
        container = (ViewGroup) findViewById(R.id.layout_container);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        avatar = (ImageView) findViewById(R.id.iv_avatar);

        if (layoutType == simpleLayoutRes) {
            nicknameText = (TextView) findViewById(R.id.tv_nickname);
            envelopeBg = (ImageView) findViewById(R.id.iv_red_envelope_bg);
            robButton = (ImageView) findViewById(R.id.iv_rob);
            envelopGrayBg = (ImageView) findViewById(R.id.envelop_gray_bg);
            envelopGrayBg.setOnClickListener(clickListener);
            envelopProgress = (AvatarProgressView) findViewById(R.id.progress_bar_envelop);
            countDownText = (CountDownMsTextView) findViewById(R.id.count_down_tv_envelop);
            sText = findViewById(R.id.tv_s);
            robText = findViewById(R.id.tv_rob);
            if (SwitchesManager.getInstance().isSpringFestivalLucky2020()) {
                envelopeBg.setImageResource(R.drawable.img_hongbao_bg2);
            }
        } else if (layoutType == detailLayoutRes) {
            topBg = (ImageView) findViewById(R.id.iv_bg_top);
            sendRedPacketTip = findViewById(R.id.send_red_packet_tip);

            roseNumLayout = findViewById(R.id.rose_num_lay);
            roseNumText = (TextView) findViewById(R.id.tv_rab_rose_num);
            roseSaveTips = findViewById(R.id.tv_rose_save_tips);
            packetEmptyText = (TextView) findViewById(R.id.packet_empty);
            envelopeTitle = (TextView) findViewById(R.id.tv_envelope_title);
            grabRecordsTitle = (TextView) findViewById(R.id.tv_grab_records_title);
            packetLeftNum = (TextView) findViewById(R.id.packet_left_num);
            packetAmount = (TextView) findViewById(R.id.packet_amount);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (SwitchesManager.getInstance().isSpringFestivalLucky2020()) {
                topBg.setImageResource(R.drawable.img_luckypaper_bg2);
            }
        }
    }

    /**
     * 重置抢按钮
     */
    public final void resetRobUi() {
        // Undoes showCountDownViews. It runs when the countdown finishes, or right away in
        // bindEnvelope if the countdown has already passed.
        robButton.setEnabled(true);
        envelopGrayBg.setVisibility(View.GONE);
        envelopProgress.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        sText.setVisibility(View.GONE);
        robText.setVisibility(View.GONE);
    }

    /**
     * The entry animation plays on every construction. The envelope is bound only for the simple
     * layout, and the detail layout is filled later through updateDetail.
     */
    public final void initContent() {
        playEntryAnimation();
        if (layoutType == simpleLayoutRes) {
            bindEnvelope(packetEntity);
        }
    }

    /**
     * 显示详情内容
     */
    public void updateDetail(RedEnvelopeDetail detail) {
        // The detail is stored even when the layout is still simple, so startResultAnimation can
        // fall back to it. When the layout is the detail one, the views are looked up again and
        // the detail is bound after 500 ms.
        this.detail = detail;
        if (layoutType == detailLayoutRes) {
            bindViews();
            bindClickListeners();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindDetail(GrabRedEnvelopeDialog.this.detail);
                }
            }, 500);
        }
    }

    /**
     * 抢红包请求结果
     */
    public void onRobResult(final RedEnvelopeDetail detail) {
        // The result is held 500 ms so the rob animation can play. A null detail stops the
        // animation and restores the idle icon.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRobbing(detail != null);
                if (detail == null) {
                    return;
                }
                // Copies the server status onto the packet object shared with the manager, then
                // starts the swap to the detail layout.
                packetEntity.luckyPacketStatus = detail.luckyPacketStatus;
                startResultAnimation(detail);
            }
        }, 500);
    }

    /**
     * Any running rob animation is always stopped. The idle icon is restored only when isRobbing
     * is false. When it is true, the stopped animation frame stays on the button.
     */
    public void setRobbing(boolean isRobbing) {
        if (robButton != null) {
            Drawable drawable = robButton.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();//停抢动画
            }
            if (!isRobbing) {
                robButton.setImageResource(R.drawable.icon_rob_00);
            }
        }
    }

    /**
     * 红包详情动画
     */
    public final void startResultAnimation(final RedEnvelopeDetail detail) {
        // Squeezes the container's width to zero around its centre in 200 ms. setFillAfter keeps
        // it collapsed until the end listener swaps the content and starts the matching 200 ms
        // expand.
        Animation scaleOutAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleOutAnim.setDuration(200);
        scaleOutAnim.setFillEnabled(true);
        scaleOutAnim.setFillAfter(true);
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After this call layoutType is the detail layout, so updateDetail goes down its
                // detail branch. The argument detail is preferred, and the stored field is used
                // only when the argument is null.
                switchToDetailLayout(container);
                if (detail != null) {
                    updateDetail(detail);
                } else if (GrabRedEnvelopeDialog.this.detail != null) {
                    updateDetail(GrabRedEnvelopeDialog.this.detail);
                } else if (resultShown) {
                    markResultShown();
                }
                Animation scaleInAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                scaleInAnim.setDuration(200);
                scaleInAnim.setFillEnabled(true);
                scaleInAnim.setFillAfter(true);
                container.startAnimation(scaleInAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.startAnimation(scaleOutAnim);
    }

    /**
     * The old content is removed and the new view goes in at the same child index, so it keeps its
     * drawing order among the container's children. If the old view is not a child, the new one
     * goes in at index 0. The new view gets the layout_content id, so lookups by that id reach it.
     */
    public final void switchToDetailLayout(ViewGroup container) {
        int indexOfChild = container.indexOfChild(envelopeContentView);
        if (indexOfChild >= 0) {
            container.removeView(envelopeContentView);
        } else {
            indexOfChild = 0;
        }
        layoutType = detailLayoutRes;
        envelopeContentView = getLayoutInflater()
                .inflate(layoutType, container, false);
        envelopeContentView.setId(R.id.layout_content);
        container.addView(envelopeContentView, indexOfChild,
                buildCenteredParams((RelativeLayout.LayoutParams) envelopeContentView.getLayoutParams()));
    }

    /**
     * Sets a fixed 305 by 455 dp size, converted to pixels, and centres the view in its
     * RelativeLayout parent. The inflated params are reused when present. A new params object is
     * built only when the inflated view has none.
     */
    public final RelativeLayout.LayoutParams buildCenteredParams(RelativeLayout.LayoutParams inputParams) {
        Context context = getContext();
        int detailContentWidth = DensityUtils.dp2px(context, 305);
        int detailContentHeight = DensityUtils.dp2px(context, 455);
        RelativeLayout.LayoutParams outputParams;
        if (inputParams == null) {
            outputParams = new RelativeLayout.LayoutParams(detailContentWidth, detailContentHeight);
        } else {
            outputParams = inputParams;
            outputParams.width = detailContentWidth;
            outputParams.height = detailContentHeight;
        }
        outputParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return outputParams;
    }

    /**
     * 绑定信息
     */
    public final void bindEnvelope(RedPacketEntity entity) {
        tipsText.setText(entity.content);
        nicknameText.setText(entity.fromNickname);

        ImageLoaderUtil.loadCircleAvatar(avatar,
                PhotoUrlUtils.cropSquare(entity.fromAvatar, 260),
                entity.fromGender);

        // Elapsed milliseconds since the manager stamped countDownStartTime. leftTime and
        // totalTime are multiplied by 1000, so they count seconds. For example, with leftTime 10
        // and 3000 ms passed, 3000 < 10000 and the countdown starts at 7000 ms. With 12000 ms
        // passed, the rob button is enabled at once.
        int passedTime = (int) (System.currentTimeMillis() - entity.countDownStartTime);
        if (passedTime < entity.leftTime * 1000) {
            countDownText.setTextFormat(new CountDownMsTextView.SecondOnlyFormat());
            countDownText.setTotalTime(entity.totalTime * 1000);
            countDownText.setLeftTime(entity.leftTime * 1000 - passedTime);
            countDownText.start();
            showCountDownViews();
        } else {
            resetRobUi();
        }
    }

    /**
     * 绑定信息
     */
    public final void bindDetail(RedEnvelopeDetail detail) {
        // Assumes detail.topInfoResult is not null. Unlike the avatar click branch, this method
        // does not check for it.
        Context context = getContext();
        ImageLoaderUtil.loadAvatar(
                avatar, PhotoUrlUtils.cropSquare(detail.topInfoResult.senderAvatarURL, 260));

        envelopeTitle.setText(detail.topInfoResult.luckyPacketStr);
        // The rose count is shown only when the status is 1 and roseNum is positive. Otherwise a
        // message is chosen for statuses 2, 3 and 4. For any other status, the message view is
        // shown with whatever text it already had.
        if (detail.luckyPacketStatus == 1 && detail.topInfoResult.roseNum > 0) {
            //显示玫瑰数量
            roseNumText.setText(String.valueOf(detail.topInfoResult.roseNum));
            packetEmptyText.setVisibility(View.GONE);
            roseNumLayout.setVisibility(View.VISIBLE);
            roseSaveTips.setVisibility(View.VISIBLE);
        } else {
            roseNumLayout.setVisibility(View.GONE);
            roseSaveTips.setVisibility(View.GONE);
            if (detail.luckyPacketStatus == 2) {
                packetEmptyText.setText(R.string.packet_empty);
            } else if (detail.luckyPacketStatus == 3) {
                packetEmptyText.setText(R.string.packet_rob_again);
            } else if (detail.luckyPacketStatus == 4) {
                packetEmptyText.setText(R.string.packet_invalid);
            }
            packetEmptyText.setVisibility(View.VISIBLE);
        }

        RedPacketTopInfoResult topInfoResult = detail.topInfoResult;
        // The record title is hidden for packet type 1 and whenever the content is empty.
        boolean showRedPacketTitle
                = topInfoResult.luckyPacketType != 1 &&
                !TextUtils.isEmpty(topInfoResult.content);

        if (showRedPacketTitle) {
            grabRecordsTitle.setVisibility(View.VISIBLE);
            grabRecordsTitle.setText(detail.topInfoResult.content);
        } else {
            grabRecordsTitle.setVisibility(View.GONE);
        }

        // Builds a string such as the success label followed by "3/10", that is,
        // luckyPacketViedNum over luckyPacketTotalNum. The total line is the amount wrapped
        // between two string resources.
        String left = getContext().getResources().getString(R.string.rab_success) + detail.topInfoResult.luckyPacketViedNum +
                "/" + detail.topInfoResult.luckyPacketTotalNum;
        String total = getContext().getResources().getString(R.string.total_rose_num) + detail.topInfoResult.amount +
                getContext().getResources().getString(R.string.tv_zhi);

        packetLeftNum.setText(left);
        packetAmount.setText(total);

        // A new layout manager and a new adapter are set on each bind, so the list always shows
        // only detail.detailList.
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(context));
        RedPacketResultAdapter adapter = new RedPacketResultAdapter(context, detail.detailList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Implemented by whoever sends the grab request. Called on each rob click with the packet id
     * and its sender.
     */
    public interface OnOperationListener {
        void onRobPacket(int luckyPacketId, long fromUserId);
    }
}
