/*
 * Narrows the generic message-list contract for praise lists; only the view gains a member, while
 * model and presenter add nothing.
 */
package com.dalvebex.android.message.ui.praise.contract;

import com.dalvebex.android.message.ui.message.contract.IMessageListContract;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;

import org.jetbrains.annotations.NotNull;

public interface IPraiseListContract {
    interface IView extends IMessageListContract.IView {

        /**
         * Receives one praise message entity, declared non-null, for display.
         */
        void showPraiseMessage(@NotNull MessageEntity messageEntity);

    }

    interface IModel extends IMessageListContract.IModel {

    }

    interface IPresenter extends IMessageListContract.IPresenter {

    }
}
