/*
 * Shows a full-height dialog with a close button and an entry that opens the HN_RECRUIT URL from
 * WhiteListManager. It reports access point 254 when its views are set up and 255 each time that
 * entry is tapped. initViews binds the views and listeners and must run before show. show swaps
 * the title, second tip and entry text for other strings when the account gender is 0.
 */
package com.dalvebex.android.live.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.framework.white_list.UrlKey;
import com.dalvebex.android.common.framework.white_list.WhiteListManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.talreren.base.util.ViewsUtil;

/**
 * 普通用户观众开播TA
 *
 */
public class LiveAudienceStartDialog extends BaseDialogWindow implements View.OnClickListener {

    public View startContentLayout;
    public View becomeHongniangLayout;
    /**
     * Kept as fields because show rewrites their text after initViews has bound them.
     */
    public TextView titleView;
    public TextView tipTwoView;
    public TextView becomeHongniangView;

    public LiveAudienceStartDialog(Context context, int liveType) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_audience_start_live;
    }


    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {//关闭
            dismiss();
        } else if (v.getId() == R.id.layout_become_hongniang) {//成为红娘
            // The URL is looked up again on every tap; when it is null or empty no page opens, but
            // the report below is still sent.
            String hongniangURL = WhiteListManager.getUrl
                    (UrlKey.Key.HN_RECRUIT);
            if (!TextUtils.isEmpty(hongniangURL)) {
                ActivitySwitchUtils.openHtml(hongniangURL);
            }
            // Sent on every tap whether or not a page was opened, carrying the account gender as
            // ext string 2.
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(255)
                    .setAccessPointDesc("\u5f00\u64ad\u62e6\u622a\u9875\u7533\u8bf7\u7ea2\u5a18\u5165\u53e3")
                    .setExtString2(String.valueOf(AccountManager.getInstance().getGender()))
                    .report();
        }
    }

    @Override
    public void initViews() {
        startContentLayout = findView(R.id.layout_start_content);
        becomeHongniangLayout = findView(R.id.layout_become_hongniang);
        titleView = (TextView) findView(R.id.tv_title);
        TextView tv_tip1_1 = (TextView) findView(R.id.tv_tip1);
        tipTwoView = (TextView) findView(R.id.tv_tip2);
        becomeHongniangView = (TextView) findView(R.id.tv_become_hongniang);
        LiveVideoUtils.setNoStretchBackground(startContentLayout, null);
        findView(R.id.iv_close).setOnClickListener(this);
        // The entry gets the throttled listener helper, while the close button gets a plain
        // listener.
        ViewsUtil.setThrottledClickListener(becomeHongniangLayout, this);

        // Reported each time initViews runs, with the gender as a string.
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(254)
                .setAccessPointDesc("\u5f00\u64ad\u62e6\u622a\u9875")
                .setExtString2(String.valueOf(AccountManager.getInstance().getGender()))
                .report();
    }

    @Override
    public void show() {
        // Relies on titleView, tipTwoView and becomeHongniangView being bound before this runs.
        super.show();
        // Only gender 0 swaps the texts; any other value keeps the strings from the layout.
        if(AccountManager.getInstance().getGender()==0){
            titleView.setText(R.string.become_yuelao_to_live);
            tipTwoView.setText(R.string.tv_audience_live_tip3);
            becomeHongniangView.setText(R.string.how_to_become_yuelao);
        }
    }
}
