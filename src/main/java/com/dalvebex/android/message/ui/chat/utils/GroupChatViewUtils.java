/*
 * Fills a chat item's header view from the sender info attached to a ChatEntity. The info is first
 * copied into the caller's reusable ChatUserInfoEntity. That copy is then read to pick one
 * relation nickname and its flag, the sender's name and the gender, which all go to a single
 * setHeaderInfo call.
 */
package com.dalvebex.android.message.ui.chat.utils;

import android.text.TextUtils;
import android.view.View;

import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatUserInfoEntity;
import com.dalvebex.android.message.ui.chat.widget.ChatItemHeaderView;
import com.dalvebex.android.message.user.UserBaseInfo;

public class GroupChatViewUtils {

    /**
     * 头部数据更新和展示
     */
    public static void bindHeaderView(ChatEntity chatEntity, ChatItemHeaderView itemHeaderView, ChatUserInfoEntity mChatUserInfoEntity) {
        // Any null argument leaves the view untouched. When only the entity's own user info is
        // null, the view is made visible but setHeaderInfo is not called, so the header keeps
        // whatever it showed before.
        if (chatEntity != null && itemHeaderView != null && mChatUserInfoEntity != null) {
            itemHeaderView.setVisibility(View.VISIBLE);
            ChatUserInfoEntity temp = chatEntity.getChatUserInfoEntity();
            if (temp != null) {
                mChatUserInfoEntity.copyFrom(temp);
                String toUserName = "";
                String nickName = "";
                boolean isMyCouple = false;
                boolean isAngel = false;
                boolean isGuard = false;
                UserBaseInfo coupleBase = mChatUserInfoEntity.coupleBase;
                UserBaseInfo angelBase = mChatUserInfoEntity.angelBase;
                UserBaseInfo guardBase = mChatUserInfoEntity.guardBase;
                // Couple, angel and guard are tried in that order, and at most one flag is set.
                // For example, with no couple but an angel nickname "A" and a guard nickname "G",
                // nickName becomes "A" and only isAngel is true.
                if (coupleBase != null && !TextUtils.isEmpty(coupleBase.nickname)) {
                    nickName = mChatUserInfoEntity.coupleBase.nickname;
                    isMyCouple = true;
                } else if (angelBase != null && !TextUtils.isEmpty(angelBase.nickname)) {
                    nickName = mChatUserInfoEntity.angelBase.nickname;
                    isAngel = true;
                } else if (guardBase != null && !TextUtils.isEmpty(guardBase.nickname)) {
                    nickName = mChatUserInfoEntity.guardBase.nickname;
                    isGuard = true;
                }

                if (mChatUserInfoEntity.userBase != null && !TextUtils.isEmpty(mChatUserInfoEntity.userBase.nickname)) {
                    toUserName = mChatUserInfoEntity.userBase.nickname;
                }

                boolean isMyGuardAngel = mChatUserInfoEntity.isGuardStar;
                boolean isMyCharmAngel = mChatUserInfoEntity.isCharmStar;

                // When the user info is missing, the header gets an empty name and gender 0.
                int gender = mChatUserInfoEntity.userBase != null ? mChatUserInfoEntity.userBase.gender : 0;
                // 用昵称
                itemHeaderView.setHeaderInfo(
                        toUserName,
                        nickName,
                        isMyCouple,
                        isMyGuardAngel,
                        isAngel,
                        isMyCharmAngel,
                        isGuard,
                        mChatUserInfoEntity.isGroupOwner(),
                        gender);
            }
        }
    }
}
