/*
 * Sends a like or unlike for a comment on a moment. When the server accepts operation 1, it also
 * records a statistics event that carries the comment id. The requests are not tied to any
 * lifecycle provider, and both error callbacks only hand off to the base callback's own handling.
 */
package com.dalvebex.android.moment.detail.presenter;

import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.moment.api.MomentsService;
import com.talreren.network.ZANetwork;

public class MomentCommentPraisePresenter {

    /**
     * One service proxy is created for each presenter instance and reused for every praise call.
     */
    public MomentsService momentsService = ZANetwork.createService(MomentsService.class);

    public void praiseComment(final long momentId,
                              final long /*回复人id*/memberId,
                              final long /*评论id*/commentId,
                              final int operation /*点赞/取消点赞*/) {
        // Only momentId, memberId and operation are sent to the server; commentId is kept only for
        // the report below.
        ZANetwork.getRequestManager().request(momentsService.commentPraise(momentId, memberId, operation)).callback(new ZANetworkBlockCallback<ZAResponse<Void>>() {
            @Override
            public void onSuccess(ZAResponse<Void> response) {
                // Only operation 1 triggers the report; any other operation code sends no event.
                if (operation == 1) {
                    // The comment id is turned into text by concatenation, e.g. 42 becomes "42".
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(17)
                            .setAccessPointDesc("动态评论—点赞按钮点击量")
                            .setExtString2(commentId + "")
                            .report();
                }
            }

            @Override
            public void showErrorMessage(String errorCode, String errorMsg) {
                super.showErrorMessage(errorCode, errorMsg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
