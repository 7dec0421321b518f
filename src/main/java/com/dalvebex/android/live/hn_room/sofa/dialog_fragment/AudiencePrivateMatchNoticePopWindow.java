/*
 * Shows an anchored popup inviting the viewer to start a private match, with the per-minute price
 * in its tip text. initViews builds the text and wires two of the ways out: the close button, and
 * the start button, which sends a private-match request for the anchor id taken from the extras.
 * The third way out is a 15-second timer started by showNotice. The dismiss listener clears that
 * timer however the popup closes, so the timeout report fires only when nothing else closed it
 * first. Reports go to access point 262 with extInt1 1 for close, 2 for timeout and 3 for start.
 */
package com.dalvebex.android.live.hn_room.sofa.dialog_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.base.BasePopupWindow;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.service.LiveVideoMainService;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

/**
 * @Description: 私聊匹配引导popWindow
 */

public class AudiencePrivateMatchNoticePopWindow extends BasePopupWindow implements View.OnTouchListener {

    public View closeView;
    public View startButton;
    public Handler timerHandler;
    public TextView matchTipsView;

    public AudiencePrivateMatchNoticePopWindow(Activity activity, boolean dismissInTouchOutside, boolean allowEvent,
                                               Bundle extras) {
        super(activity, dismissInTouchOutside, allowEvent, extras);

    }

    @Override
    public int getLayoutId() {
        return R.layout.popwindow_private_match_notice;
    }

    @Override
    public void initViews() {
        closeView = findView(R.id.iv_close_pop);
        startButton = findView(R.id.tv_start_private_room);
        matchTipsView = (TextView) findView(R.id.tv_match_tips);
        // The text reads notice + "(" + price + per-minute unit + ")"; a configured price of 20
        // gives "(20" followed by the unit string and ")". The price is read when the views are
        // initialised, not each time the popup is shown.
        matchTipsView.setText(ResourceUtil.getString(R.string.pop_private_match_notice) +
            "(" + LiveConfigManager.getOrCreateConfig().getPrivateMatchPrice() + ResourceUtil.getString(R.string.rose_per_min) + ")");
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(262)
                        .setAccessPointDesc("男嘉宾专属引导弹层")
                        .setExtInt1(1)
                        .report();
                dismiss();
                timerHandler.removeCallbacksAndMessages(null);
            }
        });

        startButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onViewClick(View v) {

                // The start click is reported before the request is sent, so it is counted even
                // when the request fails.
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(262)
                        .setAccessPointDesc("男嘉宾专属引导弹层")
                        .setExtInt1(3)
                        .report();

                // The anchor id is the long stored under "fromAnchorID" in the extras;
                // Bundle.getLong gives 0 when the key is absent.
                ZANetwork.getRequestManager().request(ZANetwork.createService(LiveVideoMainService.class)
                        .requestPrivateMatch(getExtras().getLong("fromAnchorID")))
                        .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                            @Override
                            public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                                // The server message is shown only when it is present, but every
                                // successful response dismisses the popup.
                                if (response != null && response.data != null &&
                                        !TextUtils.isEmpty(response.data.msg)) {
                                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg);
                                }
                                dismiss();
                            }

                            @Override
                            public void showErrorMessage(String code, String message) {
                                super.showErrorMessage(code, message);
                                // On failure the popup stays open and the timer keeps running.
                                // OrderSource.sourceCode is a static field, so this value stays
                                // set for later readers until something overwrites it.
                                OrderSource.sourceCode = 10065;
                                LiveVideoUtils.handleErrorCode(code);
                            }
                        });
            }
        });


        // Runs on every dismissal, including the one after a successful request, so no timeout
        // report follows a popup that has already closed.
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
     * Cancels the timer first and dismisses only when showing, so repeated or early calls do
     * nothing harmful.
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
        // Outside touches are swallowed so PopupWindow does not act on them; all other events pass
        // on.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        return false;
    }

    public void showNotice(int x, int y, View view) {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            SoftInputManager.hideSoftInputFromFocus((BaseActivity) getContext());
        }
        if (getAnimationStyle() != com.dalvebex.android.common.R.style.LeftPopupWindow) {
            setAnimationStyle(com.dalvebex.android.common.R.style.LeftPopupWindow);
        }

        this.setBackgroundAlpha(0.7f);
        // The popup and its timer appear only when the window reference is set and the activity is
        // alive; otherwise this call only hides the keyboard and sets the animation and background
        // alpha.
        if (windowRef.get() != null && ZAUtils.isContextAlive(activityRef.get())) {
            showAtLocation(view, Gravity.START | Gravity.TOP, x, y);

            // Replaced on each successful show; it binds to the calling thread's Looper and fires
            // once after 15000 ms.
            timerHandler = new Handler();
            // 15 秒后自动关闭并上报
            timerHandler.postDelayed(() -> {
                // The timeout report is sent even when the activity is gone and dismiss is
                // skipped.
                if (activityRef != null && ZAUtils.isContextAlive(activityRef.get())) {
                    dismiss();
                }
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(262)
                        .setAccessPointDesc("男嘉宾专属引导弹层")
                        .setExtInt1(2)
                        .report();
            }, 15 * 1000);

        }
    }
}
