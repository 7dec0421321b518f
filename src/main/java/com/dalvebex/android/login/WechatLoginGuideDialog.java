/*
 * Dialog offered when leaving the login screen, with a close button that ends the host activity
 * and two controls that both call the confirm listener and then dismiss.
 */
package com.dalvebex.android.login;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ZAUtils;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.talreren.base.util.DensityUtils;

/**
 * 微信登录弹窗
 *
 */
public class WechatLoginGuideDialog extends BaseDialogWindow {
    public ImageView closeButton;
    public ImageView wechatImage;
    public TextView wechatText;
    public WechatLoginGuideDialogListener listener;

    public WechatLoginGuideDialog(Context context) {
        super(context);
        // Taps outside do not dismiss, so the user must close or confirm.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 获取布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_wechat_login_guide;
    }

    /**
     * 初始化布局变量
     */
    @Override
    public void initViews() {
        closeButton = (ImageView) findView(R.id.iv_close);
        wechatImage = (ImageView) findView(R.id.iv_wechat);
        wechatText = (TextView) findView(R.id.tv_wechat);
        closeButton.setOnClickListener(v -> {
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(407)
                    .setAccessPointDesc("微信挽回页点击")
                    .setExtInt1(0)
                    .reportImmediately();
            // The close click is always reported with ext 0, but finishing and dismissing happen
            // only while the host activity is alive.
            if (ZAUtils.isContextAlive(getActivity())) {
                getActivity().finish();
                dismiss();
            }
        });
        // Text and image do the same thing; with no listener set they only dismiss.
        wechatText.setOnClickListener(view -> {
            if (listener != null) {
                listener.onGuideConfirmed();
            }
            dismiss();
        });
        wechatImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onGuideConfirmed();
            }
            dismiss();
        });
    }

    @Override
    public int getWindowWidth() {
        // Screen width minus 70 dp, e.g. 1080 px at density 3 gives 1080 − 210 = 870 px.
        return DensityUtils.getScreenWidth(BaseApplication.getAppContext()) -
                DensityUtils.dp2px(BaseApplication.getAppContext(), 70.0F);
    }

    public void setListener(WechatLoginGuideDialogListener listener) {
        this.listener = listener;
    }

    public interface WechatLoginGuideDialogListener {
        void onGuideConfirmed();
    }
}
