/*
 * Groups the model, presenter and view interfaces of a chat screen as nested types, each extending
 * its counterpart in the base chat contract. The model keeps title, contact info and message
 * state, and the view gets calls to render them.
 */
package com.dalvebex.android.message.ui.chat.p2p.contract;

import com.dalvebex.android.login.IBaseView;
import com.dalvebex.android.message.im.session.entity.InviteMatchEntity;
import com.dalvebex.android.message.ui.chat.base.IBaseChatContract;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;
import com.talreren.base.frame.view.IToastView;

public interface IP2PChatContract {
    interface IModel extends IBaseChatContract.IModel {
        void setTitle(String title);

        /**
         * P2PChatModel implements this by writing the given value into lastReadSid of every held
         * chat entity.
         */
        void markAllRead(long chatListTmpLatestTime);

        /**
         * P2PChatModel returns null here until contact info has been set.
         */
        ChatGiftContentEntity getGiftContent();

        ContactsInfoEntity getContactsInfo();

        String getTitle();

        void setContactsInfo(ContactsInfoEntity mChatInfo);

        /**
         * P2PChatModel removes at most one entity, the first whose mailType equals the argument.
         */
        void removeByMailType(int messageChatUnMatchTip);
    }

    /**
     * Adds no members beyond the base presenter contract.
     */
    interface IPresenter extends IBaseChatContract.IPresenter {

    }

    interface IView extends IBaseView, IToastView, IBaseChatContract.IView {
        void showTitle(String title);

        void showContactsInfo(ContactsInfoEntity contactsInfo);

        void refreshMessages();

        void scrollToBottom();

        void showEmptyView();

        void addChatEntity(ChatEntity chatEntity);

        void showNotice(String imChatId, String nicName);

        void showInviteMatch(int fromWhere, InviteMatchEntity inviteMatchEntity);
    }
}
