/*
 * Holds one chat-list entry: the received message, optional styled text that the adapter shows in
 * place of the raw content, and an at-comment state the adapter checks for rejection.
 */
package com.dalvebex.android.live.danmaku;

import com.dalvebex.android.common.widget.span.SpannedText;
import com.dalvebex.android.live.danmaku.im.BaseMsg;
import com.dalvebex.android.live.footer.AtManager;
import com.talreren.network.entity.BaseEntity;

public class Danmaku extends BaseEntity {

    public BaseMsg msg;

    public SpannedText spannedText;

    public AtManager.AtComment.State state;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
