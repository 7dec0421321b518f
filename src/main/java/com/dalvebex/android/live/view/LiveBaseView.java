/*
 * Callback contract a presenter uses to push live-room state into its screen. It covers initial
 * room info, user objects and decorations, seat and microphone changes keyed by user id, and wish
 * gifts. It also covers chat-room messages with error codes and a reconnect flag, along with init
 * failure, progress hiding and plain messages.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.WishGift;
import com.talreren.base.frame.view.BaseView;

import java.util.List;

public interface LiveBaseView extends BaseView {

    void showInitInfo(LiveInitBaseInfoEntity base, boolean resultCallBack);

    void showUserObject(LiveUserObject userObject);

    void onSeatChanged(long reqUserID, int seatIndex);

    void onMicStateChanged(long reqUserID, boolean enable);

    void showLiveUser(LiveUser liveUser);

    void showWishGift(WishGift wishGift);

    void showDecorations(List<UserDecoration> decorations);

    void updateLiveUser(LiveUser liveUser);

    void onMessageReceived(long chatRoomId, String errorCode, String errorMessage, boolean isAfterReconnect);

    void onInitFailed();

    void hideProgress();

    void showMessage(String message);
}
