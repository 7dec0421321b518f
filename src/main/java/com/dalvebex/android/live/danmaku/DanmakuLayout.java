package com.dalvebex.android.live.danmaku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.danmaku.im.AtMsg;
import com.dalvebex.android.live.danmaku.im.BecomingGuardMsg;
import com.dalvebex.android.live.danmaku.im.CommonMsg;
import com.dalvebex.android.live.danmaku.im.FromReceiverMsg;
import com.dalvebex.android.live.danmaku.im.GiftMsg;
import com.dalvebex.android.live.danmaku.im.SystemMsg;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.utils.IMUtils;
import com.dalvebex.android.live.utils.LiveTipManager;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comment list for a live room. While the viewer stays at the bottom, new items keep the list
 * pinned there; otherwise it counts unread items and offers a jump to the bottom or to the newest
 * message that mentions the current user.
 */
public class DanmakuLayout extends ConstraintLayout {
    /**
     * -1 means nothing has been measured yet, so the first onMeasure always passes a width to the
     * adapter.
     */
    public int lastWidth = -1;
    public RecyclerView recyclerView;
    public DanmakuAdapter adapter;
    /**
     * atBottom and unreadCount move together: updateScrollButton, scrollToBottom and reset leave
     * atBottom true exactly when unreadCount is 0.
     */
    public boolean atBottom = true;
    public int unreadCount;
    public TextView scrollToBottomView;
    public TextView scrollToAtView;
    public long chatRoomId;
    public long anchorId;

    public DanmakuLayout(Context context) {
        this(context, null, 0);
    }

    public DanmakuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_live_video_danmaku, this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(context));
        adapter = new DanmakuAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Recount only once scrolling has stopped, not on every intermediate state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScrollButton();
                }
            }
        });
        scrollToBottomView = findViewById(R.id.tv_scroll_to_bottom);
        scrollToBottomView.setOnClickListener(v -> scrollToBottom());
        scrollToAtView = findViewById(R.id.tv_scroll_to_at);
        scrollToAtView.setOnClickListener(v -> {
            // Hide the @ button first; updateScrollButton refuses to show the bottom button while
            // the @ button is visible.
            scrollToAtView.setVisibility(GONE);
            int position = (int) v.getTag();
            recyclerView.scrollToPosition(position);
            // Runs 100 ms later, so the unread count is taken after the list has moved.
            postDelayed(this::updateScrollButton, 100L);
        });
    }

    public long getAnchorId() {
        return anchorId;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Only width changes reach the adapter; remeasures at the same width skip it.
        if (lastWidth != width) {
            lastWidth = width;
            adapter.updateMaxWidths(width);
        }
    }

    /**
     * Turns one IM message into a danmaku and appends it, or drops it silently. Whether it is
     * dropped depends on the type code, room, anchor, current user and role. Every message is
     * ignored while currentType is 2 or 9.
     */
    public void handleMessage(CustomMessage message) {
        if (LiveType.currentType == 2 || LiveType.currentType == 9) {
            return;
        }
        BaseUserInfoEntity userInfoEntity = LiveConfigManager.getLiveUser();
        Danmaku danmaku = new Danmaku();
        danmaku.state = message.state;
        switch (message.type) {
            case 73:
                // Type 73 also needs system notices allowed, then falls through to the switch
                // check of 75.
                if (!LiveConfigManager.canShowSystemNotice()) {
                    return;
                }
                // 继续按 75 的开关检查处理
            case 75: {
                // 消息携带的开关必须全部打开才显示
                SystemMsg switchMsg = new SystemMsg();
                switchMsg.parseMessage(message);
                if (CollectionUtils.isNotEmpty(switchMsg.switches)) {
                    Map<String, Boolean> switchesMap = SwitchesManager.getInstance().getSwitchMap();
                    boolean allEnabled = true;
                    for (String key : switchMsg.switches) {
                        boolean enabled = switchesMap.containsKey(key) && IMUtils.toBoolean(switchesMap.get(key));
                        allEnabled = allEnabled && enabled;
                    }
                    if (!allEnabled) {
                        return;
                    }
                }
            }
            // 之后按系统消息显示
            case 15:
            case 37:
            case 65:
                // Types 73 and 75 reach here too, so their message is parsed a second time.
                danmaku.msg = new SystemMsg();
                ((SystemMsg) danmaku.msg).type = message.type;
                danmaku.msg.parseMessage(message);
                // With either target list set, the message shows only if the user id occurs in
                // showUserIds or the role occurs in showRoles. User ids match whole numbers only;
                // roles match by substring.
                if (!TextUtils.isEmpty(danmaku.msg.showUserIds) || !TextUtils.isEmpty(danmaku.msg.showRoles)) {
                    if (!Arrays.asList(danmaku.msg.showUserIds.split("\\D+")).contains(String.valueOf(userInfoEntity.userId))
                            && TextUtils.indexOf(danmaku.msg.showRoles, String.valueOf(LiveType.userRole)) < 0) {
                        return;
                    }
                }
                danmaku.spannedText = CommentBuilder.buildSystemMsg((SystemMsg) danmaku.msg);
                addDanmaku(danmaku, false);
                break;
            case 103:
            case 1000:
                // isNewEnterRoom picks the enter type. When it is on, only 103 is shown. When it
                // is off, only 1000 is shown.
                if (!SwitchesManager.getInstance().isNewEnterRoom() || message.type != 1000) {
                    if (SwitchesManager.getInstance().isNewEnterRoom() || message.type != 103) {
                        CommonMsg enterMessage = new CommonMsg();
                        enterMessage.type = message.type;
                        enterMessage.parseMessage(message);
                        // The anchor's own entry is not shown. For other users the text is
                        // replaced with the local enter-room string.
                        if (enterMessage.fromUser.fromUserId == anchorId) {
                            break;
                        }
                        enterMessage.content = BaseApplication.getAppContext().getString(R.string.enter_live_room);
                        danmaku.msg = enterMessage;
                        danmaku.spannedText = CommentBuilder.buildManagerCommonMsg((CommonMsg) danmaku.msg);
                        addDanmaku(danmaku, false);
                        return;
                    }
                    return;
                }
                return;
            case 3:
            case 6:
            case 7:
                // Only type 3 depends on canShowChat for this anchor. Types 6 and 7 always show.
                if (!LiveConfigManager.canShowChat(anchorId) && message.type == 3) {
                    return;
                }
                danmaku.msg = new CommonMsg();
                ((CommonMsg) danmaku.msg).type = message.type;
                danmaku.msg.parseMessage(message);
                danmaku.spannedText = CommentBuilder.buildCommonMsg((CommonMsg) danmaku.msg);
                addDanmaku(danmaku, false);
                break;
            case 1:
                danmaku.msg = new GiftMsg();
                GiftMsg giftMessage = (GiftMsg) danmaku.msg;
                danmaku.msg.type = message.type;
                danmaku.msg.parseMessage(message);
                // Gifts sent in another room are dropped.
                if (giftMessage.fromRoomID == chatRoomId) {
                    danmaku.spannedText = CommentBuilder.buildGiftMsg((GiftMsg) danmaku.msg);
                    addDanmaku(danmaku, false);
                    return;
                }
                break;
            case 2000:
                danmaku.msg = new CommonMsg();
                ((CommonMsg) danmaku.msg).type = message.type;
                danmaku.msg.parseMessage(message);
                danmaku.spannedText = CommentBuilder.buildChatMsg((CommonMsg) danmaku.msg);
                addDanmaku(danmaku,
                        ((CommonMsg) danmaku.msg).fromUser.fromUserId == LiveConfigManager.getLiveUser().userId);
                break;
            case 41:
                BecomingGuardMsg becomingGuardMsg = new BecomingGuardMsg();
                becomingGuardMsg.type = message.type;
                becomingGuardMsg.parseMessage(message);
                // Shown only to role 1 or to the user who sent it.
                if (LiveType.userRole != 1
                        && becomingGuardMsg.fromUser.fromUserId != userInfoEntity.userId) {
                    return;
                }
                danmaku.msg = becomingGuardMsg;
                danmaku.spannedText = CommentBuilder.buildBecomingGuardMsg(becomingGuardMsg);
                addDanmaku(danmaku, false);
                break;
            case 33:
            case 35:
                danmaku.msg = new CommonMsg();
                ((CommonMsg) danmaku.msg).type = message.type;
                danmaku.msg.parseMessage(message);
                danmaku.spannedText = CommentBuilder.buildRedEnvelopeMsg((CommonMsg) danmaku.msg);
                addDanmaku(danmaku, false);
                break;
            case 11:
            case 17:
            case 24:
                // This local shadows the field. Messages addressed to another anchor are dropped.
                long anchorId = IMUtils.toLong(message.msgExt.get("anchorId"));
                if (anchorId == this.anchorId) {
                    FromReceiverMsg fromReceiverMsg = new FromReceiverMsg();
                    fromReceiverMsg.parseMessage(message);
                    danmaku.msg = fromReceiverMsg;
                    danmaku.spannedText = CommentBuilder.buildFromReceiverMsg(fromReceiverMsg);
                    addDanmaku(danmaku, false);
                    return;
                }
                break;
            case 101:
                // AtMsg reads msgExt without a null check, so a message without it is dropped
                // here.
                if (message.msgExt == null) {
                    return;
                }
                danmaku.msg = new AtMsg();
                danmaku.msg.parseMessage(message);
                AtMsg atMsg = (AtMsg) danmaku.msg;
                danmaku.spannedText = CommentBuilder.buildAtMsg(atMsg);
                addDanmaku(danmaku, false);
                if (atMsg.atUsers != null) {
                    BaseUserInfoEntity other = new BaseUserInfoEntity();
                    other.userId = userInfoEntity.userId;
                    // The probe has only userId set, so the match relies on how BaseUserInfoEntity
                    // compares.
                    if (atMsg.atUsers.contains(other)) {
                        // Last index after the add. It is kept as the @ button's tag, and the @
                        // button replaces the bottom button.
                        int position = adapter.getDanmakus().size() - 1;
                        scrollToAtView.setTag(position);
                        scrollToAtView.setVisibility(VISIBLE);
                        scrollToBottomView.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call before messages arrive. The anchor filters for 103/1000 and 11/17/24 compare against
     * this value.
     */
    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
        adapter.setCurrentUserId(anchorId);
        CommentBuilder.ignoreId(anchorId);
    }

    public void setChatRoomId(long chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        adapter.setCommentClickListener(listener);
    }

    /**
     * Empties the list and restores the initial at-bottom state with both buttons hidden.
     */
    public void reset() {
        adapter.getDanmakus().clear();
        adapter.notifyDataSetChanged();
        scrollToAtView.setVisibility(GONE);
        unreadCount = 0;
        atBottom = true;
        scrollToBottomView.setVisibility(GONE);
    }

    /**
     * Items below the last visible one, never negative. Example: 30 items with
     * lastVisibleItemIndex 19 gives 30-1-19=10. An empty list with index -1 gives 0.
     */
    public final int getUnreadCount() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemIndex = manager.findLastVisibleItemPosition();
        return Math.max(adapter.getItemCount() - 1 - lastVisibleItemIndex, 0);
    }

    /**
     * The bottom button shows from 10 unread, and never while the @ button is showing. Below 10 it
     * is hidden.
     */
    public final void updateScrollButton() {
        unreadCount = getUnreadCount();
        atBottom = unreadCount <= 0;
        if (unreadCount < 10) {
            if (scrollToBottomView.getVisibility() == VISIBLE) {
                scrollToBottomView.setVisibility(GONE);
            }
        } else if (unreadCount >= 10) {
            if (scrollToBottomView.getVisibility() == VISIBLE || scrollToAtView.getVisibility() == VISIBLE) {
                return;
            }
            scrollToBottomView.setVisibility(VISIBLE);
        }
    }

    /**
     * State is reset at once; the scroll itself runs 500 ms later.
     */
    public void scrollToBottom() {
        unreadCount = 0;
        atBottom = true;
        scrollToBottomView.setVisibility(GONE);
        postDelayed(() ->
                recyclerView.scrollToPosition(adapter.getItemCount() - 1), 500);
    }

    /**
     * Appends at the end and notifies only that insertion. The guide check runs before scroll
     * handling and may re-enter handleMessage, adding another item first.
     */
    public final void addDanmaku(Danmaku danmaku, boolean locate) {
        List<Danmaku> danmakus = adapter.getDanmakus();
        int position = danmakus.size();
        danmakus.add(danmaku);
        adapter.notifyItemInserted(position);
        showAtTaGuideTip();
        onCommentAdded(locate);
    }

    /**
     * Once the list holds 10 or more items and the guide is due, a type-15 message with the guide
     * text is fed through handleMessage. The flag is updated before that call because the call
     * re-enters addDanmaku and this method.
     */
    public final void showAtTaGuideTip() {
        List<Danmaku> danmakus = adapter.getDanmakus();
        if (danmakus != null && danmakus.size() >= 10 && LiveTipManager.shouldShowFirstAtTaGuide()) {
            LiveTipManager.setFirstAtTaGuideShown(false);
            CustomMessage customMessage = new CustomMessage();
            customMessage.type = 15;
            customMessage.content = BaseApplication.getAppContext().getString(R.string.at_ta_guide_tip);
            Map<String, Object> map = new HashMap<>(1);
            map.put("showUserId", LiveConfigManager.getLiveUser().userId);
            customMessage.msgExt = map;
            handleMessage(customMessage);
        }
    }

    /**
     * While scrolled up, each new item adds one unread. The button appears from the 10th unless
     * either button is already visible.
     */
    public void onCommentAdded(boolean locate) {
        if (locate || atBottom) {
            scrollToBottom();
        } else {
            unreadCount++;
            if (unreadCount >= 10) {
                if (scrollToBottomView.getVisibility() == VISIBLE || scrollToAtView.getVisibility() == VISIBLE) {
                    return;
                }
                scrollToBottomView.setVisibility(VISIBLE);
            }
        }
    }
}
