/*
 * Drives the invite flow for a blind-date match from a chat screen and shows the waiting window.
 * The helper acts as the view for a MatchPresenter attached in the constructor, and release
 * detaches it. showInvite stores the entity. For a send request it asks for AV permission and then
 * calls presenter.inviteMatch; otherwise it shows the waiting window. The presenter reports back
 * through onInviteStart, which posts an update event and opens the window, and through
 * onInviteResult, which maps error codes to a pay page, a phone verification page or a toast.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.utils.AVPermissionUtils;
import com.dalvebex.android.message.contract.IMatchContract;
import com.dalvebex.android.message.contract.MatchPresenter;
import com.dalvebex.android.message.ui.chat.base.BlindDateWaitingWindow;
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity;
import com.dalvebex.android.message.ui.chat.group.GroupChatActivity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.ToastUtils;
import com.talreren.permission.util.Utils;

import org.jetbrains.annotations.Nullable;

public class BlindDateWaitingHelper implements IMatchContract.IMatchInviteView {
    public MatchPresenter presenter = new MatchPresenter();
    /**
     * 1 when hosted by GroupChatActivity and 2 otherwise, which the code marks as P2P. It is
     * passed to inviteMatch and picks the pay source code.
     */
    public int role;
    public BaseActivity activity;
    public BlindDateWaitingWindow waitingWindow;

    /**
     * Set by showInvite and read by the presenter callbacks, so showInvite must run before the
     * presenter reports back.
     */
    public BlindDateWaitingEntity entity;

    public BlindDateWaitingHelper(BaseActivity activity) {
        this.activity = activity;
        if (this.activity instanceof GroupChatActivity) {
            this.role = 1;
        } else {
            this.role = 2;
        }
        presenter.attachView(this);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return activity.getLifecycleProvider();
    }

    /**
     * Call when the host goes away so the presenter detaches this view.
     */
    public void release() {
        presenter.detachView();
    }

    @Override
    public void onInviteStart() {
        ZAEvent.post(new Events.UpdateInviteMatchEvent("发起了相亲邀请"));
        // Replaces the waitingWindow reference with the newly shown window.
        waitingWindow = BlindDateWaitingWindow.showWindow(activity.getSupportFragmentManager(), entity);
    }

    @Override
    public void onInviteResult(int statusCode, @Nullable String code,
        @Nullable String message) {
        // A null or empty code does nothing, so such results show no toast.
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                // Four source codes come from two choices: P2P send request 10036, P2P other
                // 10037, group send request 10038, group other 10039. The code is set before the
                // pay page opens.
                case "-9807005":
                    if (role == 2) {//P2P
                        if (entity.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
                            OrderSource.sourceCode = 10036;
                        } else {
                            OrderSource.sourceCode = 10037;
                        }
                    } else {
                        if (entity.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
                            OrderSource.sourceCode = 10038;
                        } else {
                            OrderSource.sourceCode = 10039;
                        }
                    }
                    ActivitySwitchUtils.openPayRose();
                    showToast(message);
                    break;
                case "-9807007":
                    // 跳转手机认证
                    ActivitySwitchUtils.openPhoneAuthentication(6);
                    break;
                // These listed codes fall through to default and only show the returned message.
                case "-9807032":
                case "-9807034":
                case "-9807033":
                case "-981805":
                case "-981813":
                case "-981801":
                case "-9807025":
                case "-9807023":
                case "-9807012":
                case "-9807024":
                default:
                    showToast(message);
                    break;
            }
        }
    }

    public void onWaitingChanged(boolean waitingComplete) {
        // Does nothing until a window has been shown.
        if (waitingWindow != null) {
            waitingWindow.setMatchHandled(waitingComplete);
            waitingWindow.updateState();
        }
    }

    public void showInvite(BlindDateWaitingEntity entity) {
        this.entity = entity;
        if (this.entity.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
            // 语音检测权限
            AVPermissionUtils.requestAvPermission(Utils.findActivity(activity.getContext()),
                new AVPermissionUtils.LiveVideoPermissionCallback() {
                    @Override public void onPermissionGranted(Context context) {
                        // 判断邀请对象性别
                        if (entity.gender == AccountManager.getInstance().getGender()) {
                            ToastUtils.showToast(BaseApplication.getAppContext(), "不能邀请同性相亲");
                        } else {
                            presenter.inviteMatch(entity.otherObjectId, entity.groupId, role);
                        }
                    }
                }, false);
        } else {
            // Other entity types open the window only once per helper. Later calls keep the
            // existing window even though the entity field has changed.
            if (waitingWindow == null) {
                waitingWindow =
                    BlindDateWaitingWindow.showWindow(activity.getSupportFragmentManager(), entity);
            }
        }
    }

    public final void showToast(String text) {
        // String concatenation turns a null message into the text "null".
        ToastUtils.showToast(BaseApplication.getAppContext(), "" + text);
    }
}
