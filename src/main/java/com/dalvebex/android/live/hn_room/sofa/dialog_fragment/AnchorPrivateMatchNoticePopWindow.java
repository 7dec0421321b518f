/*
 * Shows a small anchored popup, 268 by 55 dp, that closes itself after 15 seconds. showNotice
 * places the popup and starts a Handler timer. The close button, the timer and dismissNotice can
 * each end the popup, and the dismiss listener clears the timer so it cannot fire afterwards. A
 * close by the button reports extInt1 1 and a close by the timer reports extInt1 2, both under
 * access point 261.
 */
package com.dalvebex.android.live.hn_room.sofa.dialog_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.base.BasePopupWindow;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;

/**
 * @Description: 红娘专属引导弹层，显示 15 秒后自动关闭
 */

public class AnchorPrivateMatchNoticePopWindow extends BasePopupWindow implements View.OnTouchListener {

    public View closeView;
    /**
     * A new Handler is created on each successful showNotice, so this stays null until the popup
     * has been shown once; that is why the dismiss listener and dismissNotice check it.
     */
    public Handler timerHandler;

    public AnchorPrivateMatchNoticePopWindow(Activity activity, boolean dismissInTouchOutside, boolean allowEvent,
                                             Bundle extras) {
        super(activity, dismissInTouchOutside, allowEvent, extras);

    }

    @Override
    public int getLayoutId() {
        return com.dalvebex.android.live.R.layout.popwindow_private_match_notice_hn;
    }

    @Override
    public void initViews() {
        closeView = findView(com.dalvebex.android.live.R.id.iv_close_pop);
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(261)
                        .setAccessPointDesc("红娘专属引导弹层")
                        .setExtInt1(1)
                        .report();
                dismiss();
                timerHandler.removeCallbacksAndMessages(null);
            }
        });

        // Any dismissal, including one started outside this class, drops the pending 15-second
        // task, so the timeout report is not sent for a popup that already closed another way.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (timerHandler != null) {
                    timerHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        setTouchInterceptor(this);
    }

    @Override
    public int getPopupWidth() {
        return DensityUtils.dp2px(this.getContext(), 268f);
    }

    @Override
    public int getPopupHeight() {
        return DensityUtils.dp2px(this.getContext(), 55f);
    }

    /**
     * Cancels the timer before dismissing and skips dismiss when the popup is not showing, so it
     * can be called at any time.
     */
    public void dismissNotice() {
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_OUTSIDE stops PopupWindow from acting on touches outside the popup;
        // every other event returns false and is handled normally.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }

    public void showNotice(int x, int y, View view) {
        // If the hosting context is no longer alive, nothing is shown and no timer is started.
        if (!ZAUtils.isContextAlive(getContext())) return;
        if (getContext() instanceof BaseActivity) {
            SoftInputManager.hideSoftInputFromFocus((BaseActivity) getContext());
        }
        if (getAnimationStyle() != R.style.LeftPopupWindow) {
            setAnimationStyle(R.style.LeftPopupWindow);
        }

        this.setBackgroundAlpha(0.7f);
        // The timer starts only when the popup is actually shown here; otherwise timerHandler
        // keeps its previous value.
        if (windowRef.get() != null && ZAUtils.isContextAlive(activityRef.get())) {
            showAtLocation(view, Gravity.START | Gravity.TOP, x, y);

            // new Handler() binds to the calling thread's Looper, so the task runs on that thread
            // once, after 15 * 1000 = 15000 ms.
            timerHandler = new Handler();
            // 15 秒后自动关闭并上报
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout report below is sent even when the activity is gone and dismiss
                    // is skipped.
                    if (activityRef != null && ZAUtils.isContextAlive(activityRef.get())) {
                        dismiss();
                    }

                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(261)
                            .setAccessPointDesc("红娘专属引导弹层")
                            .setExtInt1(2)
                            .report();
                }
            }, 15 * 1000);

        }
    }
}
