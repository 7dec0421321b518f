/*
 * Turns a list of chat entities into RecyclerView rows, with one custom row view for each kind of
 * message. getItemViewType maps each entity's mailType to a number from 0 to 19, or to -1 when
 * nothing matches; for most kinds it also checks whether the entity's uid equals the signed-in
 * user's id. onCreateViewHolder builds the row view for that number, and onBindViewHolder casts
 * back to the same class and binds it. Outgoing rows receive the shared myInfo object and incoming
 * rows receive peerInfo, so the update methods change these two objects and then refresh the whole
 * list. The entity list is held by reference, not copied, and is updated in place.
 */
package com.dalvebex.android.message.ui.chat.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.listener.OnItemClickListener;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.dalvebex.android.message.ui.chat.entity.ChatUserInfoEntity;
import com.dalvebex.android.message.ui.chat.p2p.listener.ChatListener;
import com.dalvebex.android.message.ui.chat.widget.ChatRowGiftReceived;
import com.dalvebex.android.message.ui.chat.widget.ChatRowGiftSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowImageReceive;
import com.dalvebex.android.message.ui.chat.widget.ChatRowImageSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowInviteJoinGroupReceive;
import com.dalvebex.android.message.ui.chat.widget.ChatRowInviteJoinGroupSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowInviteMatchReceived;
import com.dalvebex.android.message.ui.chat.widget.ChatRowInviteMatchSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowNotification;
import com.dalvebex.android.message.ui.chat.widget.ChatRowSystemNotification;
import com.dalvebex.android.message.ui.chat.widget.ChatRowTextReceived;
import com.dalvebex.android.message.ui.chat.widget.ChatRowTextSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowTipsBubble;
import com.dalvebex.android.message.ui.chat.widget.ChatRowVideoDateReceive;
import com.dalvebex.android.message.ui.chat.widget.ChatRowVideoDateSend;
import com.dalvebex.android.message.ui.chat.widget.ChatRowVoiceReceived;
import com.dalvebex.android.message.ui.chat.widget.ChatRowVoiceSend;
import com.dalvebex.android.message.ui.chat.widget.ChatVipBubble;
import com.dalvebex.android.message.ui.chat.widget.FillInfoBubble;
import com.dalvebex.android.message.ui.chat.widget.UnidentifiedInformationView;
import com.dalvebex.android.message.ui.chat.widget.UploadAvatarBubble;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ZAArray;

/**
 * <p>
 * 聊天页适配器
 */

public class EmailChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to construct every row view and to convert the last row's bottom padding from dp to
     * pixels.
     */
    public Context mContext;

    /**
     * Handed to every row that takes a listener on each bind; it stays null until setChatListener
     * is called, so rows bound before that receive null.
     */
    public ChatListener chatListener;

    // 当前正在播放的实体
    public ChatEntity currentEntity;
    // 默认显示头像
    public boolean showAvatar;
    // 是否显示更多类型的信息
    public boolean richContentEnabled;

    public ZAArray<ChatEntity> entities;                 //数据数组

    public ChatUserInfoEntity myInfo;    //我的信息

    public ChatUserInfoEntity peerInfo;   //好友信息

    /**
     * Has no setter here and is assigned directly; while it is null, the click handler set in
     * onBindViewHolder does nothing on row taps.
     */
    public OnItemClickListener<ChatEntity> itemClickListener;     //item点击事件


    /**
     * showAvatar is passed to most row constructors, so changing the field later only affects rows
     * created afterwards; richContentEnabled is read again on each getItemViewType call.
     */
    public EmailChatAdapter(Context context, ZAArray<ChatEntity> entities, boolean showAvatar, boolean richContentEnabled) {
        this.mContext = context;
        this.entities = entities;
        this.showAvatar = showAvatar;
        this.richContentEnabled = richContentEnabled;

        // Seeds my own profile from the account's app config; when no config is available an empty
        // profile is used, which refreshMyInfo can fill later.
        AppConfigEntity userInfo = AccountManager.getInstance().getAppConfig();
        if (userInfo != null) {
            myInfo = new ChatUserInfoEntity(userInfo.userId, userInfo.nickName, userInfo.avatar,
                    userInfo.gender);
        } else {
            myInfo = new ChatUserInfoEntity();
        }
        // The peer profile starts empty and is filled only by the updatePeerInfo overloads.
        peerInfo = new ChatUserInfoEntity();
    }


    // 更新对方信息
    public void updatePeerInfo(String friendUid, int friendGender) {
        // Changes the shared peer profile and rebinds every row, since all incoming rows hold this
        // same object.
        peerInfo.setAvatarAndGender(friendUid, friendGender);
        notifyDataSetChanged();
    }

    /**
     * Passing null stores null but triggers no refresh, because updateEntity returns early on
     * null.
     */
    public void setCurrentEntity(ChatEntity currentEntity) {
        this.currentEntity = currentEntity;
        updateEntity(currentEntity);
    }

    /**
     * Copies a changed entity's data into the matching list element and refreshes the whole list;
     * the refresh happens even when no element matched.
     */
    public void updateEntity(ChatEntity chatEntity) {
        if (chatEntity == null) {
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            // && binds tighter than ||, so an element matches when both share the same nonzero
            // mailId, or when the incoming id is non-null and equal to the element's id. For
            // example, mailId 0 with id "a" matches only an element whose id is "a". Only the
            // first match is updated.
            if (chatEntity.mailId != 0L && chatEntity.mailId == entities.get(i).mailId
                    || chatEntity.id != null && chatEntity.id.equals(entities.get(i).id)) {
                entities.get(i).update(chatEntity);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the playing flag on the remembered entity and pushes that change into the list;
     * currentEntity itself stays set.
     */
    public void stopVoicePlaying() {
        if (currentEntity != null) {
            currentEntity.voicePlaying = false;
            updateEntity(currentEntity);
        }
    }

    /**
     * Updates myInfo in place but does not notify the adapter, so visible rows show the new values
     * only when they are next bound. Nothing changes when the config is missing.
     */
    public void refreshMyInfo() {
        AppConfigEntity userInfo = AccountManager.getInstance().getAppConfig();
        if (myInfo == null || userInfo == null) {
            return;
        }
        myInfo.setUserBase(userInfo.userId, userInfo.nickName, userInfo.avatar,
                userInfo.gender);
    }


    /**
     * Unlike the other overload, this one sets the peer's two avatar URLs and vip value rather
     * than uid and gender.
     */
    public void updatePeerInfo(String cacheAvatarUrl, String avatarURL, int vip) {
        peerInfo.setUserSidAvatarGender(cacheAvatarUrl, avatarURL, vip);
        notifyDataSetChanged();
    }

    /**
     * Plain holder whose itemView is the row widget itself; binding casts itemView back to that
     * widget class.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public ChatViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Gives zero rows when no list was given; updateEntity loops only up to this count, so it
        // also copes with a null list.
        return entities == null ? 0 : entities.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position > entities.size()) {
            return -1;
        }
        boolean isSendMsg;
        ChatEntity entity = entities.get(position);
        // Whether a message is sent or received is decided only by comparing its uid with the
        // logged-in user's id.
        isSendMsg = entity.uid == AccountManager.getInstance().getUserId();
        // Example: mailType 3 sent by me gives 4, which builds ChatRowImageSend and binds it with
        // myInfo; the same message from the peer gives 5 and binds with peerInfo. mailType 5 and
        // the bubble constants ignore the sender.
        switch (entity.mailType) {
            case ChatEntity.MAIL_TYPE_FILL_INFO_BUBBLE:
                return 17;
            case ChatEntity.MAIL_TYPE_UPLOAD_AVATAR_BUBBLE:
                return 16;
            case ChatEntity.MAIL_TYPE_VIP_BUBBLE:
                return 15;
            case ChatEntity.MAIL_TYPE_TIPS_BUBBLE:
                return 10;
            case 1:
                return isSendMsg ? 0 : 1;
            case 2:
                // Text (type 2) and mixed content (type 7) get a row only when their rich content
                // is present and enabled; otherwise they break out of the switch and get -1.
                if (entity.richContentEntity != null && richContentEnabled) {//带链接的文字内容
                    return 9;
                }
                break;
            case 3:
                return isSendMsg ? 4 : 5;
            case 4:
                return isSendMsg ? 2 : 3;
            case 5:
                return 6;
            case 6:
                return isSendMsg ? 7 : 8;
            case 7:
                if (entity.multiRichContentEntity != null && richContentEnabled) {//图文混合
                    return 9;
                }
                break;
            case 9:
                return isSendMsg ? 11 : 12;
            case 10:
                return isSendMsg ? 13 : 14;
            case 11:
                return isSendMsg ? 18 : 19;
            default:
                break;
        }
        // -1 reaches the default branch of both switches below, which shows
        // UnidentifiedInformationView bound with peerInfo.
        return -1;
    }

    /**
     * Nicknames and angel info go to myInfo only, while groupId is set on both profiles.
     */
    public void updateUserInfo(String uSid, String coupleSid, String avatarURL, boolean genderLeft,
                               boolean avatarLeft, long groupId) {
        myInfo.setGuardNickname(uSid);
        myInfo.setCoupleNickname(coupleSid);
        myInfo.setAngelInfo(avatarURL, genderLeft, avatarLeft);
        myInfo.setGroupOwnerId(groupId);
        peerInfo.setGroupOwnerId(groupId);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each number here must build the same class that onBindViewHolder casts to for that
        // number; if the two switches drift apart, the cast throws ClassCastException. Types 6,
        // 10, 15, 16 and 17 ignore showAvatar.
        ChatViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ChatViewHolder(new ChatRowTextSend(mContext, showAvatar));
                break;
            case 1:
                holder = new ChatViewHolder(new ChatRowTextReceived(mContext, showAvatar));
                break;
            case 2:
                holder = new ChatViewHolder(new ChatRowVoiceSend(mContext, showAvatar));
                break;
            case 3:
                holder = new ChatViewHolder(new ChatRowVoiceReceived(mContext, showAvatar));
                break;
            case 4:
                holder = new ChatViewHolder(new ChatRowImageSend(mContext, showAvatar));
                break;
            case 5:
                holder = new ChatViewHolder(new ChatRowImageReceive(mContext, showAvatar));
                break;
            case 6:
                holder = new ChatViewHolder(new ChatRowNotification(mContext));
                break;
            case 7:
                holder = new ChatViewHolder(new ChatRowGiftSend(mContext, showAvatar));
                break;
            case 8:
                holder = new ChatViewHolder(new ChatRowGiftReceived(mContext, showAvatar));
                break;
            case 9:
                holder = new ChatViewHolder(new ChatRowSystemNotification(mContext, showAvatar));
                break;
            case 10:
                holder = new ChatViewHolder(new ChatRowTipsBubble(mContext));
                break;
            case 11:
                holder = new ChatViewHolder(new ChatRowInviteMatchSend(mContext, showAvatar));
                break;
            case 12:
                holder = new ChatViewHolder(new ChatRowInviteMatchReceived(mContext, showAvatar));
                break;
            case 13:
                holder = new ChatViewHolder(new ChatRowInviteJoinGroupSend(mContext, showAvatar));
                break;
            case 14:
                holder = new ChatViewHolder(new ChatRowInviteJoinGroupReceive(mContext, showAvatar));
                break;
            case 15:
                holder = new ChatViewHolder(new ChatVipBubble(mContext));
                break;
            case 16:
                holder = new ChatViewHolder(new UploadAvatarBubble(mContext));
                break;
            case 17:
                holder = new ChatViewHolder(new FillInfoBubble(mContext));
                break;
            case 18:
                holder = new ChatViewHolder(new ChatRowVideoDateSend(mContext, showAvatar));
                break;
            case 19:
                holder = new ChatViewHolder(new ChatRowVideoDateReceive(mContext, showAvatar));
                break;
            default:
                holder = new ChatViewHolder(new UnidentifiedInformationView(mContext, showAvatar));
                break;
        }
        return holder;
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public int indexOfEntity(ChatEntity entity) {
        return entities.indexOf(entity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatEntity entity = entities.get(position);
        // Recomputes the type with the same mapping that chose the view in onCreateViewHolder, so
        // the casts below pick the matching widget class.
        int viewType = getItemViewType(position);

        // A new listener is set on every bind and captures this position's entity, so a recycled
        // row never reports the message it showed before.
        View.OnClickListener listener = view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, entity);
            }
        };
        holder.itemView.setOnClickListener(listener);

        switch (viewType) {
            case 0:
                ((ChatRowTextSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 1:
                ((ChatRowTextReceived) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            // Voice rows also receive this adapter instance alongside the entity, listener and
            // profile.
            case 2:
                ((ChatRowVoiceSend) holder.itemView).bindWithAdapter(entity, this, chatListener, myInfo);
                break;
            case 3:
                ((ChatRowVoiceReceived) holder.itemView).bindWithAdapter(entity, this, chatListener, peerInfo);
                break;
            case 4:
                ((ChatRowImageSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 5:
                ((ChatRowImageReceive) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            case 6:
                ((ChatRowNotification) holder.itemView).setData(entity);
                break;
            case 7:
                ((ChatRowGiftSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 8:
                ((ChatRowGiftReceived) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            case 9:
                ((ChatRowSystemNotification) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            case 10:
                ((ChatRowTipsBubble) holder.itemView).setData(entity);
                break;
            case 11:
                ((ChatRowInviteMatchSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 12:
                ((ChatRowInviteMatchReceived) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            case 13:
                ((ChatRowInviteJoinGroupSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 14:
                ((ChatRowInviteJoinGroupReceive) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            // The bubble and notification rows take only the entity, with no listener and no
            // profile.
            case 15:
                ((ChatVipBubble) holder.itemView).setData(entity);
                break;
            case 16:
                ((UploadAvatarBubble) holder.itemView).setData(entity);
                break;
            case 17:
                ((FillInfoBubble) holder.itemView).setData(entity);
                break;
            case 18:
                ((ChatRowVideoDateSend) holder.itemView).bind(entity, chatListener, myInfo);
                break;
            case 19:
                ((ChatRowVideoDateReceive) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
            default:
                ((UnidentifiedInformationView) holder.itemView).bind(entity, chatListener, peerInfo);
                break;
        }
        // Only the last message gets 14dp of bottom space. The else branch resets it to 0 because
        // holders are recycled, and a row that was once last would otherwise keep the extra
        // padding. Left, top and right padding stay as the widget set them.
        if (position == entities.size() - 1) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), DensityUtils.dp2px(mContext, 14.0f));
        } else {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), DensityUtils.dp2px(mContext, 0.0f));
        }

    }
}
