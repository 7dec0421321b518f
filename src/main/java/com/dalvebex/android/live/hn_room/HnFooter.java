/*
 * Bottom bar of a match room. It inflates its own layout, adds a first-charge rose shortcut and
 * gates comments behind account checks. initViews creates a local-broadcast receiver for the red
 * envelope grab action and registers it with the view's context. onDetachedFromWindow unregisters
 * that receiver and drops it. Share clicks are forwarded to the footer callback as a live event.
 */
package com.dalvebex.android.live.hn_room;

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
import com.dalvebex.android.live.FirstChargeManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.footer.BaseLiveFooter;
import com.dalvebex.android.live.footer.callback.LiveCallback;
import com.talreren.base.util.ToastUtils;

public class HnFooter extends BaseLiveFooter {
  /**
   * Context used for registration, kept so that the same LocalBroadcastManager is used to
   * unregister.
   */
  public Context attachedContext;
  /**
   * Created in initViews and set to null on detach; registration and unregistration both act on
   * whatever instance this field holds at that moment.
   */
  public HnFooter$$BroadcastReceiver grabEnvelopeReceiver;
  public ImageView mCheapRoseView;
  
  public HnFooter(Context context) {
    this(context, null, 0);
  }
  
  public HnFooter(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public HnFooter(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  public void onGrabRedEnvelope(final Bundle bundle) {}
  
  public void setCheapRoseVisible(boolean visible) {
    // Requires initViews to have run first, because mCheapRoseView is only looked up there.
    mCheapRoseView.setVisibility(visible ? VISIBLE : GONE);
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.layout_video_hn_match_footer;
  }
  
  @Override
  public void onClick(View v) {
    // super handles the base footer's clicks first; the rose icon then opens the first-charge
    // dialog with argument 2.
    super.onClick(v);
    if (v.getId() == R.id.iv_cheap_rose) {
      FirstChargeManager.showFirstChargeDialog(getContext(), 2);
    }
  }
  
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Runs after super, so the receiver stops getting broadcasts once the view leaves the window.
    unregisterReceiver(this);
  }
  
  @Override
  public void onInputShown() {
  }
  
  @Override
  public boolean isDanmuEnabled() {
    // With the comment switch on, only ID-verified users may comment and others are sent to ID-card
    // authentication. With it off, only verified users may comment and others are sent to phone
    // authentication.
    if (SwitchesManager.getInstance().isCommentZmSwitch() && !AccountManager.getInstance().isVipUser()) {
      ToastUtils.showToast(getContext(), R.string.auth_id_then_can_comment);
      ActivitySwitchUtils.openIdCardAuthentication(3);
      return false;
    }
    if (!SwitchesManager.getInstance().isCommentZmSwitch() && !AccountManager.getInstance().isVerifiedUser()) {
      ToastUtils.showToast(getContext(), R.string.auth_mobile_then_can_comment);
      ActivitySwitchUtils.openPhoneAuthentication(5);
      return false;
    }
    return true;
  }
  
  @Override
  public void initViews() {
    super.initViews();
    Context context = getContext();
    // The receiver must exist before registerReceiver runs, because that method registers this
    // field rather than a new object.
    grabEnvelopeReceiver = new HnFooter$$BroadcastReceiver(this);
    registerReceiver(context, this);
    mCheapRoseView = (ImageView) findViewById(R.id.iv_cheap_rose);
    mCheapRoseView.setOnClickListener(this);
  }
  
  @Override
  public void onOuterGiftClicked() {
  
  }
  
  @Override
  public void onShareClicked() {
    // Without a callback the share click does nothing.
    if (callback != null) {
      callback.onLiveEvent();
    }
  }
  
  /**
   * 注册抢红包监听
   */
  public final void registerReceiver(Context context, Object target) {
    attachedContext = context;
    // A null context skips registration; unregisterReceiver then only clears the receiver field.
    if (attachedContext == null) {
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_live_video_grab_red_envelope_success");
    LocalBroadcastManager.getInstance(attachedContext).registerReceiver(grabEnvelopeReceiver, filter);
  }
  
  /**
   * 解除广播注册
   */
  public final void unregisterReceiver(Object target) {
    if (attachedContext != null) {
      LocalBroadcastManager.getInstance(attachedContext).unregisterReceiver(grabEnvelopeReceiver);
    }
    grabEnvelopeReceiver = null;
  }
}
