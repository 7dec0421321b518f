package com.dalvebex.android.message.ui.message.contract;

import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseModel;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity;
import com.talreren.base.frame.view.BaseView;

/**
 * Message-list MVP contract.
 */
public interface IMessageListContract {

    interface IView extends BaseView {

        /**
         * The list changed in place (IM update, read, delete).
         */
        default void onLoadFinished() {
        }

        /**
         * A page of the list was bound.
         */
        default void onDataChanged() {
        }

        void removeMessage(long messageId);

        void showUnreadCount(UnreadCntEntity unreadCntEntity);
    }

    interface IModel extends ISwipeBaseModel<MessageEntity> {
    }

    interface IPresenter {
    }
}
