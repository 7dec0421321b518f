/*
 * Callback that reports which action was tapped for a LiveUser in a user-info dialog. Every method
 * receives the non-null user, and two methods also pass extra state alongside it.
 */
package com.dalvebex.android.live.hn_room.dialog;

import com.dalvebex.android.live.entity.LiveUser;

import org.jetbrains.annotations.NotNull;

public interface UserInfoDialogClickListener {
    void onUserAtClick(@NotNull LiveUser user);
    void onUserMicClick(@NotNull LiveUser user);
    void onUserInfoClick(@NotNull LiveUser user);
    void onUserProfileClick(@NotNull LiveUser user);
    /**
     * isFollowed passes the follow state together with the tap.
     */
    void onUserFollowClick(@NotNull LiveUser user, boolean isFollowed);
    void onUserGiftSendClick(@NotNull LiveUser user);
    /**
     * remainGiftNum is a count passed with the user; the implementation decides how to use it.
     */
    void onUserGiftClick(@NotNull LiveUser user, int remainGiftNum);
    void onUserShareClick(@NotNull LiveUser user);
    void onUserChatClick(@NotNull LiveUser user);
    void onUserAddFriendClick(@NotNull LiveUser user);
    void onUserMuteClick(@NotNull LiveUser user);
    void onUserKickClick(@NotNull LiveUser user);
    void onUserCoupleClick(@NotNull LiveUser user);
    void onUserRemarkClick(@NotNull LiveUser user);
    void onUserBlockClick(@NotNull LiveUser user);
    void onUserReportClick(@NotNull LiveUser user);
}
