/*
 * Sends a comment or reply on a moment through the network layer and reports the result back to
 * the SendCommentLayout it was built with. The request is bound to the layout's context when that
 * context is a LifecycleProvider; otherwise it is sent with a null provider. On success, the
 * caller's local comment id is paired with the id the server returns. On an error message or a
 * thrown error, the layout's onCommentFailed is called.
 */
package com.dalvebex.android.moment.widget.coment;

import android.widget.RelativeLayout;

import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.api.MomentsService;
import com.dalvebex.android.moment.detail.entity.CommentSuccessEntity;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.ZANetwork;

/**
 * des: < 动态评论回复，对象评论相关>
 */
public class MomentsSendCommentPresenter {
    public SendCommentLayout layout;

    public MomentsSendCommentPresenter(SendCommentLayout layout) {
        this.layout = layout;
    }

    /**
     * commentID is not sent in the request; it is captured by the callback and only echoed back to
     * the layout on success.
     */
    public void sendComment(
            final long commentID,
            long momentID,
            long objectID,
            long repliedCommentID,
            long repliedMemberID,
            String content) {
        final LifecycleProvider lifecycleProvider;
        RelativeLayout layoutView = layout;
        // instanceof is also false for a null context, so any case other than a LifecycleProvider
        // context falls back to null.
        if (layoutView != null && layoutView.getContext() instanceof LifecycleProvider) {
            lifecycleProvider = (LifecycleProvider) layout.getContext();
        } else {
            lifecycleProvider = null;
        }
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(
                        ZANetwork.createService(MomentsService.class).commentMoment(momentID, objectID, repliedCommentID, repliedMemberID, content))
                .callback(new ZANetworkCallback<ZAResponse<CommentSuccessEntity>>() {
                    @Override
                    public void onSuccess(ZAResponse<CommentSuccessEntity> response) {
                        // A null response or empty data is dropped silently, with no success or
                        // failure reported to the layout.
                        if (layout == null || response == null || response.data == null) {
                            return;
                        }
                        layout.notifyCommentSent(commentID, response.data.commentID);
                    }

                    @Override
                    public void showErrorMessage(String code, String msg) {
                        // super runs first so the base callback's own error handling still happens
                        // before the layout is told.
                        super.showErrorMessage(code, msg);
                        if (layout != null) {
                            layout.onCommentFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (layout != null) {
                            layout.onCommentFailed();
                        }
                    }
                });
    }
}
