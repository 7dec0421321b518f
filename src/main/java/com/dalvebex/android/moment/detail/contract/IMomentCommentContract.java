/*
 * Declares the comment screen's view: show comments, toggle loading, react to a deleted comment
 * id. The presenter declares nothing.
 */
package com.dalvebex.android.moment.detail.contract;

import com.dalvebex.android.moment.entity.CommentEntity;
import com.talreren.base.frame.view.BaseView;

import java.util.ArrayList;

public interface IMomentCommentContract {
    interface IView extends BaseView {
        void showComments(ArrayList<CommentEntity> comments);

        void setLoadingVisible(boolean visible);

        void onCommentDeleted(long commentId);
    }

    interface IPresenter {

    }
}
