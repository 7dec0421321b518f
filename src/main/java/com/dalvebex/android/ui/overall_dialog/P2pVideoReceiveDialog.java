/*
 * Full-screen activity that shows an incoming one-to-one video call over the lock screen by
 * hosting a routed fragment in a FrameLayout built in code. onCreate builds the container. init
 * then reads the serialized entity from the intent, fetches the fragment and registers a local
 * receiver and a phone-state receiver. initViewData passes the caller's profile to the fragment,
 * starts the ringtone and arms a one-minute timeout. The timeout, a matching cancel broadcast and
 * an off-hook call each signal the fragment through setStatusBarMode. finish and onDestroy both
 * reach release, which undoes this setup only once.
 */
package com.dalvebex.android.ui.overall_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.R;
import com.dalvebex.android.common.broadcast.PhoneCallBroadcastReceiver;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.entity.P2pBaseImEntity;
import com.dalvebex.android.common.framework.BaseSysFragment;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.utils.SoundPoolHelper;
import com.dalvebex.android.entity.P2pVideoReceiveOverallDialogEntity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.utils.JsonUtils;

public class P2pVideoReceiveDialog extends RxAppCompatActivity {

    public PhoneCallBroadcastReceiver phoneCallReceiver;
    /**
     * Set by the first release call, so the second call from finish or onDestroy returns at once
     * instead of unregistering again.
     */
    public boolean finished = false;
    public ImmersionBar immersionBar;

    /**
     * Generated once when the class loads, so every instance gives its container view and its
     * fragment transaction the same id.
     */
    public static final int containerId = ViewGroup.generateViewId();
    public BaseSysFragment fragment;

    public P2pVideoReceiveOverallDialogEntity overallData;
    public Handler handler;
    public SoundPoolHelper soundPoolHelper;

    /**
     * Armed by initViewData and cancelled in release; when it fires, the fragment gets mode 0, the
     * same signal a matching cancel broadcast sends.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            notifyFragment();
        }
    };
    public P2pVideoReceiveDialog$$BroadcastReceiver localReceiver;
    public Context receiverContext;

    public P2pVideoReceiveDialog() {
        // Uses the constructing thread's looper, which for an activity is the main thread, so the
        // timeout runs there.
        handler = new Handler();
    }

    public final void notifyFragment() {
        if (fragment != null) {
            fragment.setStatusBarMode(0);
        }
    }

    public final void release() {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        unregisterLocalReceiver(this);
        if (immersionBar != null) {
            immersionBar = null;
        }
        if (phoneCallReceiver != null) {
            unregisterReceiver(phoneCallReceiver);
            phoneCallReceiver = null;
        }
        stopSound();
    }
    //停止响铃
    public final void stopSound() {
        // When init finishes before the helper is created, the field is still null here, and the
        // resulting exception is caught and printed.
        try {
            soundPoolHelper.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish so the ringtone and receivers stop when the dialog closes,
        // rather than waiting for onDestroy.
        release();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void init() {
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Read later by initViewData for the caller's profile and by onEvent for the session id.
        overallData = (P2pVideoReceiveOverallDialogEntity) getIntent().getSerializableExtra("OVERALL_DATA");
        immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true).init();
        Fragment routerFragment = RouterManager.getFragment("/module_live/P2pVideoReceiveFragment");
        if (routerFragment instanceof BaseSysFragment) {
            fragment = (BaseSysFragment) routerFragment;
        }
        // Without a routed BaseSysFragment the activity finishes before any receiver or sound
        // helper exists; onCreate checks fragment again and skips the rest of setup.
        if (fragment == null) {
            finish();
            return;
        }
        localReceiver = new P2pVideoReceiveDialog$$BroadcastReceiver(this);
        registerLocalReceiver(this);
        soundPoolHelper = new SoundPoolHelper();
        phoneCallReceiver = new PhoneCallBroadcastReceiver();//电话广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneCallReceiver, intentFilter);
    }

    public void findViews() {
    }

    public void bindListener() {
    }

    /**
     * workcity becomes the profile's location, and setArguments is called before the add
     * transaction attaches the fragment.
     */
    public void initViewData() {
        BaseUserInfoEntity userInfo = new BaseUserInfoEntity();
        userInfo.userId = overallData.userId;
        userInfo.age = overallData.age;
        userInfo.gender = overallData.gender;
        userInfo.avatarURL = overallData.avatarURL;
        userInfo.height = overallData.height;
        userInfo.nickname = overallData.nickname;
        userInfo.location = overallData.workcity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", userInfo);
        bundle.putLong("sessionId", overallData.sessionId);
        bundle.putString("message", overallData.message);
        bundle.putString("messageBelow", overallData.messageBelow);
        bundle.putBoolean("is_push", overallData.isPush);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, "P2p").show(fragment).commit();
        soundPoolHelper.playSound(R.raw.p2p_music);
        // 60 * 1000 ms gives one minute of ringing before timeoutRunnable notifies the fragment.
        handler.postDelayed(timeoutRunnable, 60 * 1000);
    }

    public void onCallEvent() {
        if (fragment != null) {
            fragment.setStatusBarMode(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Same fade pair that finish applies when closing.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // These flags let the incoming-call window appear over the lock screen, wake the display
        // and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(containerId);
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init();
        if (fragment == null) {
            return;
        }
        findViews();
        bindListener();
        initViewData();

    }

    /**
     * A missing "data" key gives an empty string. Only a parsed payload whose sessionId equals
     * this call's sessionId shows its non-empty message as a toast and notifies the fragment with
     * mode 0.
     */
    public void onEvent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String data = bundle.getString("data", "");
        P2pBaseImEntity imEntity = (P2pBaseImEntity) JsonUtils.fromJson(data, P2pBaseImEntity.class);
        if (imEntity != null && imEntity.sessionId == overallData.sessionId) {
            if (!TextUtils.isEmpty(imEntity.message)) {
                ToastUtils.showToast(this, imEntity.message);
            }
            notifyFragment();
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // cannot close the call screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRingEvent() {
        // A ringing phone call silences this dialog's ringtone; the dialog stays open.
        stopSound();
    }

    /**
     * Needs localReceiver to be built first, as init does. The activity is kept as receiverContext
     * so that unregisterLocalReceiver uses the same LocalBroadcastManager.
     */
    public final void registerLocalReceiver(Activity activity) {
        receiverContext = activity;

        if (receiverContext == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction("p2p_cancel");
        filter.addAction("call_state_ringing");
        filter.addAction("call_state_offhook");

        LocalBroadcastManager.getInstance(receiverContext).registerReceiver(localReceiver, filter);
    }

    public final void unregisterLocalReceiver(Object target) {
        // receiverContext stays null when registration never ran, so only the field is cleared.
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(localReceiver);
        }
        localReceiver = null;
    }

}
