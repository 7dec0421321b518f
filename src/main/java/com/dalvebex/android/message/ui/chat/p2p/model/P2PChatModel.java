/*
 * Holds chat screen state on top of BaseChatModel: a title, a contacts-info entity, and the
 * chatList it sets to a new ZAArray at construction. Getters and setters store and return these
 * fields directly. markAllRead stamps one value onto every chat entity, and removeByMailType drops
 * a matching entity from the list.
 */
package com.dalvebex.android.message.ui.chat.p2p.model;

import com.dalvebex.android.message.ui.chat.base.BaseChatModel;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatGiftContentEntity;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;
import com.dalvebex.android.message.ui.chat.p2p.contract.IP2PChatContract;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;

public class P2PChatModel extends BaseChatModel implements IP2PChatContract.IModel {

    /**
     * The default is the literal text "Null", so getTitle returns a non-null string before
     * setTitle is called.
     */
    public String title = "Null";

    public ContactsInfoEntity contactsInfo;

    public P2PChatModel() {
        super();
        // Runs after super(), so the model starts from this empty list.
        chatList = new ZAArray<>();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void markAllRead(long latestReceiveTime) {
        if (CollectionUtils.isNotEmpty(chatList)) {
            for (ChatEntity chatEntity : chatList) {
                // Every entity gets the same value, whatever its own time.
                chatEntity.lastReadSid = latestReceiveTime;
            }
        }
    }

    @Override
    public ChatGiftContentEntity getGiftContent() {
        // Guards the dereference; gift content is null until setContactsInfo stores non-null info.
        if (contactsInfo == null) {
            return null;
        }
        return contactsInfo.getGift();
    }

    @Override
    public ContactsInfoEntity getContactsInfo() {
        return contactsInfo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setContactsInfo(ContactsInfoEntity contactsInfo) {
        this.contactsInfo = contactsInfo;
    }

    @Override
    public void removeByMailType(int messageChatUnMatchTip) {
        if (CollectionUtils.isNotEmpty(chatList)) {
            // Only the first message with the given mail type is removed
            for (ChatEntity chatEntity : chatList) {
                if (chatEntity.mailType == messageChatUnMatchTip) {
                    // Returning right after the removal keeps the for-each loop from going on over
                    // the list it just changed.
                    chatList.remove(chatEntity);
                    return;
                }
            }
        }
    }
}
