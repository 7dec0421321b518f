/*
 * Live group-chat footer view that adds a red-packet button and a local broadcast subscription to
 * BaseLiveFooter. initViews creates the receiver, registers it through LocalBroadcastManager and
 * wires the button. onDetachedFromWindow unregisters the receiver and drops it. Tapping the button
 * reports an access point and opens SendRedPacketDialog for the current anchor. isDanmuEnabled
 * gates commenting on a server switch and the account's verification state, and the share action
 * is forwarded to the footer callback.
 */
package com.dalvebex.android.live.group.footer;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.footer.BaseLiveFooter;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.dalvebex.android.live.red_packet.SendRedPacketDialog;
import com.talreren.base.util.ToastUtils;

public class GroupFooter extends BaseLiveFooter {

    public Context appContext;
    public ImageView redPacketView;
    public GroupFooter$$BroadcastReceiver broadcastReceiver;

    public GroupFooter(Context context) {
        this(context, null);
    }

    public GroupFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_group_chat_footer;
    }

    @Override
    public void onInputShown() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The click is first reported as access point 175. The send dialog is then bound to the
        // current anchor id so the packet goes to this room's anchor.
        if (v.getId() == R.id.iv_send_red_pacaket) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(175).setAccessPointDesc("发红包-入口点击").report();
            SendRedPacketDialog redPacketDialog = new SendRedPacketDialog(getContext());
            redPacketDialog.setAnchorId(getAnchorID());
            redPacketDialog.show();
        }
    }

    @Override
    public void onOuterGiftClicked() {

    }

    public void onGrabRedEnvelope(Bundle bundle) {
        //抢红包的回调事件
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the registration in initViews. It uses the context saved then, because
        // LocalBroadcastManager is looked up per context.
        unregisterReceiver(this);
    }

    @Override
    public void onShareClicked() {
        if (callback != null) {
            callback.onLiveEvent();
        }
    }

    @Override
    public boolean isDanmuEnabled() {
        // The switch selects which check applies. When it is on, ID-card verification is required;
        // when it is off, only the phone-verified check is used. Either failure shows a toast,
        // opens the matching verification screen and returns false.
        if (SwitchesManager.getInstance().appSwitches.commentZmSwitch && !AccountManager.getInstance().isIdVerified()) {
            ToastUtils.showToast(getContext(), R.string.auth_id_then_can_comment);
            ActivitySwitchUtils.openIdCardAuthentication(3);
            return false;
        } else if (!SwitchesManager.getInstance().appSwitches.commentZmSwitch && !AccountManager.getInstance().isVerifiedUser()) {
            ToastUtils.showToast(getContext(), R.string.auth_mobile_then_can_comment);
            ActivitySwitchUtils.openPhoneAuthentication(5);
            return false;
        } else {
            return true;
        }
    }

    public void setManagerAnnounceStr(String announce) {

    }

    /**
     * Registers whatever broadcastReceiver currently holds, so the receiver must be created first.
     * The context is kept so the later unregister reaches the same LocalBroadcastManager.
     */
    public final void registerReceiver(Context context, Object object) {
        appContext = context;
        if (appContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_live_video_grab_red_envelope_success");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver, filter);
        }
    }

    public final void unregisterReceiver(Object object) {
        // If registration was skipped because no context was available, nothing is unregistered.
        // The reference is still cleared.
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The receiver has to exist before registerReceiver runs, because that method reads this
        // field.
        broadcastReceiver = new GroupFooter$$BroadcastReceiver(this);
        registerReceiver(getContext(), this);
        redPacketView = (ImageView) findViewById(R.id.iv_send_red_pacaket);
        redPacketView.setOnClickListener(this);
        // The spring-festival switch only swaps the button icon. The click behaviour stays the
        // same.
        if(SwitchesManager.getInstance().appSwitches.springFestivalLucky2020){
            redPacketView.setImageResource(R.drawable.icon_hognbao_rukou2);
        }
    }
}
