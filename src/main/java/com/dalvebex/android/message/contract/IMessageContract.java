/*
 * Declares the contract between a single message presenter interface and the many list and detail
 * screens it serves. The presenter takes page and pageSize for each paged list, with several also
 * taking a flag or type, plus one-off actions such as answering a friend application, removing a
 * group member, looking up a member and sending a gift. Every view extends IBasicView and has an
 * onError taking a nullable message, and most receive a page through a Loaded callback carrying
 * isRefresh and isLastPage.
 */
package com.dalvebex.android.message.contract;

import com.dalvebex.android.common.framework.base.mvp.IBasicView;
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessage;
import com.dalvebex.android.message.model.bean.GroupUsers;
import com.dalvebex.android.message.model.bean.IGroupMessage;
import com.dalvebex.android.message.model.bean.IMessage;
import com.dalvebex.android.message.model.bean.MemberInfoBean;
import com.dalvebex.android.message.model.bean.RecentVistorMessageVO;
import com.dalvebex.android.message.model.bean.SingleTeamMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMessageContract {
    interface IPresernter {

        void getMyApplyFriend(int page, int pageSize, int flag);

        void getMyGoodFriendMessage(int page, int pageSize, int flag);

        void getRecentVisitorMessage(int page, int pageSize, int flag);

        void getSingleTeam(int page, int pageSize, int flag);

        void friendApply(@NotNull ApplyToMyFriendMessage entity, int type);

        void getJoinedGroups(int page, int pageSize);

        void getRecommendGroup(int page, int pageSize);

        void getListFriendApply(int page, int pageSize, int type);

        void getGroupUsers(@NotNull String groupId, int page, int pageSize);

        void getBlindDateMessage(int page, int pageSize);

        void removeMemberFromGroupChat(@NotNull String groupId, long targetId);

        void getMemberInfo(@NotNull String memberSid);

        void applayFriendToSendGift(long giftId, int count, long receiverId, int entrance);
    }

    /**
     * Unlike the other views, its onError also receives a nullable error code, and
     * onUserActionDone reports which action finished for which member id.
     */
    interface IChatUserInfoView extends IBasicView {
        void hideMemberInfo();

        void showMemberInfo(@NotNull MemberInfoBean dataBean);

        void onUserActionDone(@NotNull String action, long memberId);

        void onError(@Nullable String error, @Nullable String errorCode);
    }

    interface ISingleTeamMessageView extends IBasicView {
        void onSingleTeamMessagesLoaded(boolean isRefresh, @NotNull List<SingleTeamMessage> list, boolean isLastPage);

        void onSingleTeamRemoved(long id);

        void onSingleTeamTopChanged(long id, boolean isTop);

        void onError(@Nullable String error);
    }

    interface IGroupMemberListView extends IBasicView {
        void onGroupMembersLoaded(boolean isRefresh, @NotNull GroupUsers data, boolean isLastPage);

        void onMemberRemoved(@NotNull String groupId, long userId);

        void onError(@Nullable String error);
    }

    interface ISystemMessageView extends IBasicView {
        /**
         * Among the Loaded callbacks only this one has no isLastPage flag. The List<? extends
         * IMessage> parameter accepts a list of any IMessage subtype; the view can read its
         * elements but can add nothing to it except null.
         */
        void onSystemMessagesLoaded(boolean isRefresh, @NotNull List<? extends IMessage> list);

        void onError(@Nullable String error);
    }

    /**
     * 我的好友
     */
    interface IMyGoodFriendMessageView extends IBasicView {
        /**
         * Besides the page and isLastPage, the view receives a long totalCount apart from the
         * list's own size.
         */
        void onGoodFriendsLoaded(boolean isRefresh, @NotNull List<? extends IMessage> list, long totalCount, boolean isLastPage);

        void onError(@Nullable String error);
    }

    /**
     * 申请加我为好友的人
     */
    interface IApplyToMyFriendMessageView extends IBasicView {
        /**
         * An empty result has its own callback, onFriendApplyEmpty, alongside the loaded one.
         */
        void onFriendApplyLoaded(boolean isRefresh, @NotNull List<? extends IMessage> list, boolean isLastPage);

        void onFriendApplyEmpty();

        void onError(@Nullable String error);
    }

    interface IBlindDateMessageView extends IBasicView {
        void onBlindDateMessagesLoaded(boolean isRefresh, @NotNull List<? extends IMessage> list, boolean isLastPage);

        void onError(@Nullable String error);
    }

    /**
     * 最近访客
     */
    interface IRecentVisitorMessageView extends IBasicView {
        /**
         * The whole RecentVistorMessageVO is passed rather than a list, and errors can reach the
         * view through either showVisitorError or onError.
         */
        void onVisitorsLoaded(boolean isRefresh, @NotNull RecentVistorMessageVO vistorMessage, boolean isLastPage);

        void showVisitorError(@Nullable String error);

        void onError(@Nullable String error);
    }

    /**
     * 我申请的列表
     */
    interface IMyApplyingMessageView extends IBasicView {
        void onApplyingMessagesLoaded(boolean isRefresh, @NotNull List<? extends IMessage> list, boolean isLastPage);

        void onError(@Nullable String error);
    }

    /**
     * 群聊天消息
     */
    interface IGroupMessageView extends IBasicView {
        /**
         * The booleans here run isLastPage first and isRefresh last, the reverse of the other
         * views, so swapping the two arguments still compiles but inverts their meaning.
         */
        void onGroupMessagesLoaded(boolean isLastPage, @NotNull String tag, @NotNull List<? extends IGroupMessage> list, boolean isRefresh);

        void onGroupMessagesAppended(boolean isLoadCache, @NotNull List<? extends IGroupMessage> list, boolean empty);

        void onError(@Nullable String error);
    }

}
