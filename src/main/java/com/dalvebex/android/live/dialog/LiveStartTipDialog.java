/*
 * Shows a non-cancellable tip dialog filled from the live config, whose OK button stays disabled
 * behind a five-second countdown. initViews sets countDown to 5 and queues the first message one
 * second later. On each message MyHandler decrements the count and updates the label, queuing the
 * next message until the count reaches 0, then enables the button. The enabled button only
 * dismisses the dialog. MyHandler reaches the dialog through a WeakReference and writes its
 * countDown and okButton fields directly.
 */
package com.dalvebex.android.live.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveConfig;
import com.dalvebex.android.live.entity.TipIntro;
import com.talreren.base.util.DensityUtils;

import java.lang.ref.WeakReference;

public class LiveStartTipDialog extends BaseDialogWindow {

    public TextView titleView;
    public TextView tipTitle1View;
    public TextView tipContent1View;
    public TextView tipTitle2View;
    public TextView tipContent2View;
    public TextView okButton;

    private static final int MSG_WATCHER_COUNT_DOWN = 1;
    public MyHandler countDownHandler;
    /**
     * Seconds left, decremented only by MyHandler; the button is enabled once it reaches 0 or
     * less.
     */
    public int countDown;

    public LiveStartTipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_start_tip;
    }

    @Override
    public void initViews() {
        // Back and outside touches cannot close the dialog, so the OK button, enabled after the
        // countdown, is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findView(R.id.tv_title);

        tipTitle1View = (TextView) findView(R.id.tv_tip_title_1);
        tipContent1View = (TextView) findView(R.id.tv_tip_content_1);

        tipTitle2View = (TextView) findView(R.id.tv_tip_title_2);
        tipContent2View = (TextView) findView(R.id.tv_tip_content_2);
        okButton = (TextView) findView(R.id.tv_ok);
        countDownHandler = new MyHandler(this);
        countDown = 5;
        okButton.setEnabled(false);
        okButton.setText(BaseApplication.getAppContext().getString(R.string.i_know_count_down, countDown));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Trace: the first tick after 1000ms takes 5 to 4 and the label shows 4; the fifth tick,
        // about 5 seconds in, takes it to 0 and enables the button.
        countDownHandler.sendEmptyMessageDelayed(MSG_WATCHER_COUNT_DOWN, 1000);

        bindTips();
    }

    @Override
    public int getWindowWidth() {
        // The width is the screen width minus 70dp; e.g. 1080px at density 3 gives 1080 - 210 =
        // 870px.
        return DensityUtils.getScreenWidth(BaseApplication.getAppContext()) - DensityUtils.dp2px(BaseApplication.getAppContext(), 70);
    }

    /**
     * Fills the title and up to two tip blocks from the first two entries of the intro list;
     * missing entries leave the layout's text in place.
     */
    public void bindTips() {
        tipTitle1View.getPaint().setFakeBoldText(true);
        tipTitle2View.getPaint().setFakeBoldText(true);
        LiveConfig liveConfig = LiveConfigManager.getConfigOrDefault();
        titleView.setText(liveConfig.getAngelLiveTip());
        if (liveConfig.getAngelLiveIntroduceResults() != null && !liveConfig
                .getAngelLiveIntroduceResults().isEmpty()) {
            TipIntro tipIntro1 = liveConfig.getAngelLiveIntroduceResults().get(0);
            tipTitle1View.setText(tipIntro1.getTitle());
            tipContent1View.setText(tipIntro1.getDetail());
        }
        if (liveConfig.getAngelLiveIntroduceResults() != null && liveConfig
                .getAngelLiveIntroduceResults().size() > 1) {
            TipIntro tipIntro2 = (liveConfig.getAngelLiveIntroduceResults().get
                    (1));
            tipTitle2View.setText(tipIntro2.getTitle());
            tipContent2View.setText(tipIntro2.getDetail());
        }

    }

    /**
     * Static and holding only a weak reference, so queued countdown messages do not keep the
     * dialog strongly reachable.
     */
    public static class MyHandler extends Handler {
        public WeakReference<LiveStartTipDialog> dialogRef;

        public MyHandler(LiveStartTipDialog dialog) {
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 倒计时
            if (msg.what == MSG_WATCHER_COUNT_DOWN) {
                // If the dialog has been collected, the tick is dropped and no further message is
                // queued.
                LiveStartTipDialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.countDown--;
                    if (dialog.countDown <= 0) {
                        dialog.okButton.setText(R.string.i_know);
                        dialog.okButton.setEnabled(true);
                    } else {
                        dialog.okButton.setText(BaseApplication.getAppContext().getString(R
                                .string.i_know_count_down, dialog.countDown));
                        sendEmptyMessageDelayed(MSG_WATCHER_COUNT_DOWN, 1000);
                    }
                }
            }
        }
    }

}
