/*
 * Shows a popup combo button for sending a gift again. Each click increments comboCount, restarts
 * a countdown that drives ComboDrawable's arc and count, plays a short press animation and calls
 * the sender's tick. When the countdown ends, the button stops taking clicks and the popup is
 * dismissed if its context is still usable. onDismiss then resets the sender and reports the final
 * comboCount. setSender must be called before any click or dismiss, because both use sender
 * without a null check.
 */
package com.dalvebex.android.gift_impl.sender;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CountDownTimerExt;
import com.dalvebex.android.common.widget.base.BasePopupWindow;
import com.dalvebex.android.gift_impl.R;
import com.talreren.base.util.DensityUtils;

/**
 * 送礼物连击菜单
 */
public class GiftComboWindow extends BasePopupWindow implements View.OnTouchListener, View.OnClickListener, PopupWindow.OnDismissListener {

    public ComboSender sender;
    public int comboCount;
    public Animation scaleAnimation;

    public ComboDrawable comboDrawable;
    public CountDownTimerExt comboTimer;

    public GiftComboWindow(Activity act) {
        super(act, false, true, null);
    }

    public void resetCount() {
        // 区分未发送的 count置为 0
        comboCount = 0;
        System.currentTimeMillis();
    }

    public void cancelTimer() {
        if (comboTimer != null) {
            comboTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        ++comboCount;
        playCombo();
    }

    @Override
    public void onDismiss() {
        sender.reset();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(257)
                .setAccessPointDesc("连送按钮点击")
                .setExtInt1(comboCount)
                .report();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Action 4 is MotionEvent.ACTION_OUTSIDE; returning true stops the popup's own handling of
        // that touch, such as dismissing on an outside touch.
        if (action == 4) {
            return true;
        }
        return false;
    }

    public void setSender(ComboSender sender) {
        this.sender = sender;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_combo;
    }

    @Override
    public void initViews() {
        setAnimationStyle(R.style.GiftComboWindow);
        comboDrawable = new ComboDrawable(getContext());
        // Starts at 30, the count shown for a full countdown.
        comboDrawable.setCount(30);
        getContentView().setBackground(comboDrawable);
        setTouchInterceptor(this);
        getContentView().setOnClickListener(this);
    }

    @Override
    public int getPopupHeight() {
        // Width and height are both 110 dp, so the background drawable fills a square popup.
        return DensityUtils.dp2px(getContext(), 110);
    }

    @Override
    public int getPopupWidth() {
        return DensityUtils.dp2px(getContext(), 110);
    }


    /**
     * Each tap restarts the 3-second countdown and the press animation, then counts one for the sender.
     */
    public void playCombo() {
        updateTimer(false);
        if (scaleAnimation == null) {
            createAnimation();
        } else {
            // Clears any running press animation so that the reset one starts from the beginning.
            if (getContentView().getAnimation() != null) {
                getContentView().clearAnimation();
            }
            scaleAnimation.reset();
        }
        getContentView().startAnimation(scaleAnimation);
        // Called once per click, after the countdown has been restarted.
        sender.tick();
    }

    //缩放动画
    public final void createAnimation() {
        //缩放：从1.0缩放到0.9
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setRepeatMode(Animation.REVERSE);
        // Shrinks to 0.9 about the bottom-right corner and grows back; one reverse repeat of 100
        // ms gives 200 ms per press.
        sa.setRepeatCount(1);
        sa.setDuration(100);
        scaleAnimation = sa;
    }

    //依赖计时完成的倒计时器
    public void updateTimer(boolean againSending) {
        if (againSending) {
            // Re-enables clicks and restarts the countdown after 190 ms, but only if the popup is
            // still showing by then.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GiftComboWindow.this.isShowing()) {
                        getContentView().setClickable(true);
                        updateTimer(false);
                    }
                }
            }, 190L);
        } else {
            //连击倒计时
            if (comboTimer == null) {
                comboTimer = new ComboTimer();
            } else {
                // An existing timer is cancelled and reset rather than replaced, so only one
                // countdown runs at a time.
                cancelTimer();
                comboTimer.reset();
            }
            comboDrawable.setCount(30);
            comboDrawable.setProgress(1);
            comboDrawable.invalidateSelf();
            comboTimer.start();
        }
    }

    /**
     * 精确动画持续时长: 3000ms
     * 计时间隔: 100ms
     * <p>
     * setProgress 1~0
     * setCount 30~0
     */
    public class ComboTimer extends CountDownTimerExt {

        public ComboTimer() {
            super(3100L, 100L, 50L);
        }

        @Override
        public void onPreciseTick(long millisUntilFinished) {
            // Divided by 3000 rather than 3100 and capped at 1, so the arc stays full for the
            // first 100 ms; for example, 1500 ms left gives 0.5.
            float f = millisUntilFinished / 3000f;
            f = Math.min(f, 1);
            comboDrawable.setProgress(f);
            comboDrawable.invalidateSelf();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Uses integer division; for example, 2950 ms left shows 29.
            int count = (int) (millisUntilFinished / 100);
            comboDrawable.setCount(count);
            comboDrawable.invalidateSelf();
        }

        @Override
        public void onFinish() {
            comboDrawable.setCount(0);
            comboDrawable.setProgress(0);
            comboDrawable.invalidateSelf();
            // Further clicks stay blocked until updateTimer(true) enables them again.
            getContentView().setClickable(false);
            // Dismiss is skipped when the context is null, or is an activity that has no window,
            // is finishing or is destroyed.
            if (getContext() == null || (getContext() instanceof Activity && ((Activity) getContext()).getWindow() == null) || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) || (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())) {
                return;
            }
            dismiss();

        }
    }

}
