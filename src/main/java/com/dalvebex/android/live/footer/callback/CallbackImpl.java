/*
 * Turns footer input into live-room actions. sendAtMessage wraps an at-comment in a CustomMessage,
 * sends it over IM to roomId unless sending is limited, and passes it to the danmaku layout.
 * setGiftReceiver and sendGift drive the gift manager. All three methods share the public fields,
 * which a constructor or direct assignment fills. After the no-argument constructor both views are
 * null, so gift calls do nothing and at-messages are sent to room "0" without a local echo.
 */
package com.dalvebex.android.live.footer.callback;

import android.text.TextUtils;

import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.CheaterUtils;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.danmaku.DanmakuLayout;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.footer.AtManager;
import com.dalvebex.android.live.gift.LiveGiftManager;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.utils.MirUserManager;
import com.talreren.nim.IMFactory;

import java.util.HashMap;

public class CallbackImpl implements Callback {
    public long roomId;
    /**
     * Set on the first limited send that passes the checks below, so a cheat report is made at
     * most once per instance; nothing in this class clears it.
     */
    public boolean cheatReported;
    public DanmakuLayout danmakuLayout;

    public LiveGiftManager giftManager;
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void sendAtMessage(AtManager.AtComment atMessage) {
        // TextUtils.isEmpty treats null and "" alike, so a comment without mentions JSON becomes a
        // type 2000 message with no msgExt.
        boolean hasAt = !TextUtils.isEmpty(atMessage.mentionsJson);
        CustomMessage customMessage = new CustomMessage();
        customMessage.state = atMessage.state;
        customMessage.content = atMessage.content;
        customMessage.fromMemberInfo = LiveConfigManager.getLiveUser();
        if (hasAt) {
            customMessage.type = 101;
            customMessage.msgExt = new HashMap<>();
            customMessage.msgExt.put("atUsers", atMessage.mentionsJson);
        } else {
            customMessage.type = 2000;
        }

        if (atMessage.isPass()) {
            // State 0 sends normally; any other value skips the IM send, but the message is still
            // handed to the layout below.
            if (LiveConfigManager.getSendLimitState() == 0) {
                IMFactory.getInstance().sendCustomMessage(String.valueOf(roomId), customMessage);
            } else {
                // 发送受限时只上报一次
                if (danmakuLayout != null
                        && LiveType.viewType == 3 && !cheatReported) {
                    // Set before the switch, so a limit state other than 1 or 2 uses up the single
                    // report without reporting anything.
                    cheatReported = true;
                    switch (LiveConfigManager.getSendLimitState()) {
                        case 1:
                            CheaterUtils.reportMuted(3);
                            break;
                        case 2:
                            CheaterUtils.reportBanned(3);
                            break;
                    }
                }
            }
        }
        // Runs whether or not the comment passed or was sent, so any message built here reaches
        // the layout when one exists.
        if (danmakuLayout != null) {
            danmakuLayout.handleMessage(customMessage);
        }
    }

    public void setGiftReceiver(LiveUser liveUser) {
        if (giftManager != null) {
            giftManager.setReceiver(liveUser);
            giftManager.show(-1);
        }
    }
    public void sendGift(Gift gift) {
        if (giftManager != null) {
            // Shared static, written on every send through this method.
            OrderSource.sourceCode = 30001;
            // Maps the current live type to a send source, e.g. type 4 gives 23 and an unlisted
            // type such as 1 gives 13.
            int liveType = LiveType.currentType;
            int source;
            switch (liveType) {
                case 3:
                    source = 21;
                    break;
                case 4:
                    source = 23;
                    break;
                case 5:
                    source = 19;
                    break;
                case 9:
                    source = 31;
                    break;
                default:
                    source = 13;
                    break;
            }

            giftManager.sendGiftToUser(gift, gift.defaultSendNum, source);
            // Reported after the send, with extInt1 as the live type minus one, e.g. type 5
            // reports 4.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(64)
                    .setAccessPointDesc("直播间-外放礼物点击")
                    .setExtInt1(LiveType.currentType - 1)
                    .setExtString1(String.valueOf(MirUserManager.getCurrentUser().userId)).report();
        }
    }


    public CallbackImpl(long roomId, DanmakuLayout danmakuLayout, LiveGiftManager giftManager) {
        this.roomId = roomId;
        this.danmakuLayout = danmakuLayout;
        this.giftManager = giftManager;
    }

    public CallbackImpl() {
    }

}
