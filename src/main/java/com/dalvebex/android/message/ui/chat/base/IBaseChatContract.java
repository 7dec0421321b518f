/*
 * Defines the three roles of a chat screen: the view the presenter redraws, the presenter's
 * refresh hook, and the model that holds ChatEntity messages.
 */
package com.dalvebex.android.message.ui.chat.base;

import com.dalvebex.android.login.IBaseView;
import com.dalvebex.android.message.ui.chat.entity.ChatEntity;
import com.talreren.base.frame.view.IToastView;
import com.talreren.base.util.ZAArray;

import java.util.List;

/**
 * @Description 基础聊天页面
 */
public interface IBaseChatContract {
    interface IView extends IBaseView, IToastView {
        void refreshList();

        void scrollToLatest();

        void setListPosition(int position);

        void setRefreshing(boolean refreshing);

        void dismissLoading();

        int getListSize();
    }

    interface IPresenter {
        void updateView();
    }

    interface IModel {
        boolean isEmpty();

        ChatEntity getLastEntity();

        ZAArray<ChatEntity> getData();

        int getSize();

        void addEntity(ChatEntity entity);

        void addAllEntities(List<ChatEntity> list);

        /**
         * BaseChatPresenter.sendImages passes isHistory as false for newly sent images.
         */
        void addAllEntitiesWithFlag(List<ChatEntity> list, boolean isHistory);

        void removeById(long id);

        long getLastSid();
    }

}
