/*
 * Shows a semi-transparent overlay with the caller's avatar, nickname, a rotating waiting tip and
 * a cancel control. bindCallerInfo starts a Handler loop that shows the tips one at a time. After
 * the last delay, the loop toasts the final tip and dismisses the layout. Tapping cancel and the
 * timeout both go through dismiss, which stops the loop and then notifies the callback. destroy
 * only stops the loop.
 */
package com.dalvebex.android.live.one_to_one_chat_video.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.live.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;

/**
 * 等待接听的呼叫预览层，定时切换等待文案，全部展示完后提示并关闭
 */

public class CallPreviewLayout extends ConstraintLayout {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView tipsView;
    private View cancelView;
    private int tipIndex = 0;
    private int[] tipTexts = new int[]{R.string.p2p_wait_tip0, R.string.p2p_wait_tip1, R.string.p2p_wait_tip2, R.string.p2p_wait_tip3};
    /**
     * tipDelays[i] is the wait before step i runs. Traced: tip0 appears at 0 s, tip1 at 15 s and
     * tip2 at 30 s; at 60 s tip3 is shown as a toast and the layout dismisses. tip3 never appears
     * in tipsView.
     */
    private long[] tipDelays = new long[]{0L, 15000L, 15000L, 30000L};
    Handler handler = new Handler();
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // The post-increment shows the current tip and then picks the next step's delay. For
            // example, with tipIndex 2, tip2 is shown and tipIndex becomes 3, so the next step
            // runs after tipDelays[3], 30000 ms, and takes the toast branch.
            if (tipIndex < tipTexts.length - 1) {//15秒切换文案，直到30秒 切换最后1条，接着退出
                tipsView.setText(tipTexts[tipIndex++]);
                handler.postDelayed(this, tipDelays[tipIndex]);
            } else {
                ToastUtils.showToastByResId(getContext(), tipTexts[tipIndex], Toast.LENGTH_LONG);
                dismiss();

            }
        }
    };
    private CallPreviewCallback callback;

    public CallPreviewLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Removes any pending tip step without notifying the callback, unlike dismiss.
     */
    public void destroy() {
        handler.removeCallbacks(tipRunnable);
    }

    private void dismiss() {
        destroy();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public void setCallback(CallPreviewCallback callback) {
        this.callback = callback;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_live_call_preview, this);
        setBackgroundColor(Color.parseColor("#80333333"));
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        tipsView = findViewById(R.id.tv_tips);
        cancelView = findViewById(R.id.layout_cancel);
        // Tapping cancel takes the same dismiss path as the timeout, so the callback fires in both
        // cases.
        ViewsUtil.setThrottledClickListener(cancelView, view -> {
            dismiss();
        });
    }

    //绑定呼叫人的信息
    public void bindCallerInfo(String avatar, int res, String nickname) {
        ImageLoaderUtil.loadCircleAvatar(avatarView, avatar, res);
        nicknameView.setText(nickname);
        // Starts the tip loop from the current tipIndex, which is 0 on a new layout. tipIndex is
        // never reset.
        handler.postDelayed(tipRunnable,tipDelays[tipIndex]);
    }


    public interface CallPreviewCallback {
        void onDismiss();
    }

}
