/*
 * Loads pages of comments for a moment and deletes comments, passing each result to the view. Both
 * requests are tied to the view's lifecycle provider, so the view must be able to supply one
 * whenever either method is called. A loaded page reaches the view as a list, and the page's
 * hasNext flag decides whether the loading indicator stays visible.
 */
package com.dalvebex.android.moment.detail.presenter;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.entity.SwipeListEntity;
import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.detail.contract.IMomentCommentContract;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.talreren.network.ZANetwork;

public class MomentCommentPresenter implements IMomentCommentContract.IPresenter {

    public IMomentCommentContract.IView view;

    public MomentCommentPresenter(IMomentCommentContract.IView view) {
        this.view = view;
    }

    /**
     * Paging sends both a page number and the id of the last comment already shown; all four
     * values go to the server exactly as given.
     */
    public void loadComments(long momentId, int page, int pageSize, long lastCommentId) {
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(ZANetwork.createService(MomentsService.class).getCommentList(momentId, page, pageSize, lastCommentId)).callback(new ZANetworkBlockCallback<ZAResponse<SwipeListEntity<CommentEntity>>>() {
            @Override
            public void onSuccess(ZAResponse<SwipeListEntity<CommentEntity>> response) {
                // This expects response.data to be present. The list is passed on as received, and
                // hasNext true keeps the load-more indicator showing.
                view.showComments(response.data.list);
                view.setLoadingVisible(response.data.hasNext);
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMessage) {
                super.showErrorMessage(errorCode, errorMessage);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public void deleteComment(final long commentID) {
        // A negative id skips the server entirely: the view is told at once that the comment is
        // gone, and no request is sent.
        if (commentID < 0) {
            view.onCommentDeleted(commentID);
            return;
        }
        ZANetwork.getRequestManager(view.getLifecycleProvider()).request(ZANetwork.createService(MomentsService.class).deleteMomentComment(commentID)).callback(new ZANetworkCallback<ZAResponse<Void>>() {
            // The view hears about a deletion only on success; failures go to the default handling
            // of ZANetworkCallback.
            @Override
            public void onSuccess(@NonNull ZAResponse<Void> response) {
                view.onCommentDeleted(commentID);
            }
        });
    }
}
