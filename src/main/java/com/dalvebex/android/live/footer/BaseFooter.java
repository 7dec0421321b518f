/*
 * Base for live-room footers: it inflates the subclass layout, wires the comment, gift and share
 * icons, and drives the sending of comments and danmu. The input dialog's send listener calls
 * sendComment, which builds an AtComment from the dialog's AtManager, validates it, and either
 * hands it to DanmuPresenter for audit or filters it locally. The local route ends in
 * handleComment, which sends a chat message through the callback or, for danmu, first checks mute
 * status over IM. Presenter results arrive through showAtComment, showAtMessage and showMessage.
 * Subclasses supply the layout, the danmu switch and the gift and share actions.
 */
package com.dalvebex.android.live.footer;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.footer.callback.Callback;
import com.dalvebex.android.live.footer.callback.CallbackImpl;
import com.dalvebex.android.live.hn_room.dialog.InputCommentDialog;
import com.dalvebex.android.live.presenter.DanmuPresenter;
import com.dalvebex.android.live.presenter.DanmuView;
import com.dalvebex.android.live.utils.LiveTipManager;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.util.ToastUtils;
import com.talreren.gift.IGift;
import com.talreren.gift.panel.OutsideGiftView;
import com.talreren.nim.IMFactory;
import com.talreren.nim.base.IMCallback;
import com.talreren.nim.base.entity.CommonMap;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFooter<T extends CallbackImpl> extends ConstraintLayout
        implements View.OnClickListener, Footer<T>, OutsideGiftView, DanmuView {

    /**
     * Compiled by filterSensitive on first use and kept afterwards. It stays null while no word
     * list is stored.
     */
    @Nullable
    public Pattern sensitivePattern;
    /**
     * The dialog's live Editable at the last atUser call. Mentions are appended to it directly.
     */
    public Editable savedText;
    public AtManager atManager;

    public long anchorId;
    public long chatRoomId;
    /**
     * Cleared on detach, so every use checks it for null.
     */
    public T callback;
    public ImageView giftView;
    public ImageView outerGiftView;
    public TextView giftRedDot;

    public ImageView shareView;
    public InputCommentDialog commentDialog;
    public TextView commentView;
    public DanmuPresenter danmuPresenter;

    public BaseFooter(Context context) {
        this(context, null);
    }

    public BaseFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside this constructor, so a subclass override runs before that subclass's
     * own field initializers and constructor body.
     */
    public BaseFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutId(), this);
        initViews();
    }

    public abstract int getLayoutId();

    public void setFooterCallback(T callback) {
        this.callback = callback;
    }

    public void setFooterCallback(Callback callback) {
        setFooterCallback((T) callback);
    }

    public void setAnchorID(long anchorID) {
        anchorId = anchorID;
    }

    public long getAnchorID() {
        return anchorId;
    }

    /**
     * Reaches the callback only if setFooterCallback was called first. Otherwise only the field is
     * stored.
     */
    public void setChatRoomID(long chatRoomId) {
        this.chatRoomId = chatRoomId;
        if (callback != null) {
            callback.setRoomId(chatRoomId);
        }
    }

    public void showGiftRedDot(int gift_count) {
        // A count of 0 gives the small plain dot, and a positive count gives the numbered badge.
        setRedDot(giftRedDot, gift_count);
        giftRedDot.setVisibility(VISIBLE);
    }

    public abstract boolean isDanmuEnabled();

    @CallSuper
    public void initViews() {
        findViewById(R.id.bg);
        ViewGroup iconsLayout = (ViewGroup) findViewById(R.id.layout_icons);
        giftView = findViewById(R.id.iv_gift);
        giftRedDot = findViewById(R.id.tv_gift_red_dot);
        outerGiftView = findViewById(R.id.iv_outer_gift);
        shareView = findViewById(R.id.iv_share);
        commentView = findViewById(R.id.tv_comment);
        commentView.setOnClickListener(this);
        // The gift, outer gift and share icons may be absent from a subclass layout, but the
        // comment view is required.
        if (giftView != null) {
            giftView.setOnClickListener(this);
        }
        if (outerGiftView != null) {
            outerGiftView.setOnClickListener(this);
        }
        if (shareView != null) {
            shareView.setOnClickListener(this);
        }
        commentDialog = new InputCommentDialog(getContext());
        commentDialog.setListener((s, danmu) -> {
            // With danmu disabled, sending from the dialog only calls onInputShown and reports the
            // click.
            if (isDanmuEnabled()) {
                sendComment(danmu);
            }
            onInputShown();
            if (danmu) {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(209)
                        .setAccessPointDesc("点击弹幕发送")
                        .setExtInt1(LiveType.liveType)
                        .report();
            } else {
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(65)
                        .setAccessPointDesc("直播间-评论点击发送")
                        .setExtInt1(LiveType.liveType)
                        .setExtString2(String.valueOf(anchorId))
                        .report();
            }
        });
        // Binds mention tracking to the dialog's own input, which atUser, sendComment and
        // resetInput all use.
        atManager = new AtManager(commentDialog.getEditText());

        danmuPresenter = new DanmuPresenter(this);
    }

    public final void sendComment(boolean danmu) {
        AtManager.AtComment comment = atManager.buildComment();
        comment.danmu = danmu;
        // A comment with mentions passes even if its text is blank. Only an input with neither
        // text nor mentions is refused.
        if (TextUtils.isEmpty(comment.mentionsJson) && TextUtils.isEmpty(comment.content.trim())) {
            ToastUtils.showToast(getContext(), R.string.comment_cant_be_empty);
            return;
        }
        // The limit is checked on the text after mentions became "%at". For example, "@Annabelle
        // hello" counts as "%at hello", which is 9 characters.
        if (danmu && comment.content.length() > 20) {
            ToastUtils.showToast(getContext(), R.string.danmu_cant_longer_than_20);
            return;
        }
        // With auditing on, the comment goes to the presenter and nothing more happens here.
        // Otherwise sensitive words are masked locally and the comment is handled at once.
        if (SwitchesManager.getInstance().isCommentAudit()) {
            danmuPresenter.auditDanmu(anchorId, comment);
        } else {
            filterSensitive(comment, true);
            handleComment(comment);
        }
    }

    /**
     * 发送@消息
     *
     * @param comment 完整的评论
     */
    @Override
    public void showAtMessage(AtManager.AtComment comment) {
        // Sends the comment whatever its state, then clears the input.
        if (callback != null) {
            callback.sendAtMessage(comment);
        }
        resetInput(true);
    }

    @Override
    public void showAtComment(@NotNull AtManager.AtComment comment) {
        // An ERROR result gets the local, non-masking check, which sets REJECT or PASS before the
        // usual handling.
        if (comment.isError()) {
            filterSensitive(comment, false);
        }
        handleComment(comment);
    }

    public final void handleComment(AtManager.AtComment comment) {
        // Danmu go through the mute check. Chat comments are sent and the input is cleared first,
        // and a REJECT state only adds a toast afterwards.
        if (comment.danmu) {
            checkMuteAndSend(comment);
        } else {
            if (callback != null) {
                callback.sendAtMessage(comment);
            }
            resetInput(true);
            if (comment.isReject()) {
                ToastUtils.showToast(getContext(), R.string.comment_contains_sensitive_words);
            }
        }
    }

    public void onInputShown() {

    }

    public final void sendDanmu(AtManager.AtComment comment) {
        danmuPresenter.sendDanmu(chatRoomId, anchorId, comment, LiveType.liveType);
    }

    public final void checkMuteAndSend(AtManager.AtComment comment) {
        // A rejected danmu stops here, before any network call, and the typed input is left as it
        // is.
        if (comment.isReject()) {
            ToastUtils.showToast(getContext(), R.string.danmu_contains_sensitive_words);
            return;
        }
        // Asks only for the current user's own chat-room member record, to read its mute flag.
        String accId = LiveConfigManager.getConfigOrDefault().getNimAccId();
        FetchChatRoomMemberCallback callback =
                new FetchChatRoomMemberCallback(this, comment);
        IMFactory.getInstance()
                .fetchChatRoomMembers(String.valueOf(chatRoomId), Arrays.asList(new String[]{accId}), callback);
    }

    public static class FetchChatRoomMemberCallback implements IMCallback<List<CommonMap>> {

        /**
         * Held weakly so a pending IM request doesn't keep the footer alive. The result is dropped
         * if the footer has been collected.
         */
        public WeakReference<BaseFooter> footerRef;
        public AtManager.AtComment comment;

        public FetchChatRoomMemberCallback(BaseFooter footer, AtManager.AtComment comment) {
            this.footerRef = new WeakReference<>(footer);
            this.comment = comment;
        }

        @Override
        public void onSuccess(List<CommonMap> result) {
            boolean isMuted = false;
            // A null or empty list, or a missing flag, counts as not muted.
            if (result != null && !result.isEmpty()) {
                CommonMap map = result.get(0);
                Object mutedValue = map.map.get("isMuted");
                if (mutedValue != null) {
                    isMuted = (Boolean) mutedValue;
                }
            }
            if (isMuted) {
                // Uses the application context, so the toast still shows after the footer is gone.
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.you_are_muted_cant_send_danmu);
                return;
            }
            BaseFooter footer = footerRef.get();
            if (footer != null) {
                sendDanmuComment(footer, comment);
            }
        }

        @Override
        public void onFailure(int errorCode, Throwable throwable) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected);
        }
    }

    public static void sendDanmuComment(BaseFooter footer, AtManager.AtComment comment) {
        footer.sendDanmu(comment);
    }

    public final void resetInput(boolean sendResult) {
        EditText editText = commentDialog.getEditText();
        // Only a successful send clears the placeholder, the text and the mention list. With
        // false, the method just hides the keyboard and keeps what was typed.
        if (sendResult) {
            commentView.setText(R.string.say_something);
            editText.setText("");
            // 清除@缓存
            atManager.clearMentions();
        }
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a window token the field is not attached, so there is no keyboard to hide.
        if (imm != null && editText.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setCommentDialogState(boolean enabled, int cost) {
        commentDialog.setDanmuSwitchVisible(enabled);
        commentDialog.setDanmuCost(cost);
    }

    /**
     * 发送弹幕的接口有固定的失败场景码
     *
     * @param errorCode 位置专属的异常码
     * @param desc 错误描述
     */
    @Override
    public void showMessage(String errorCode, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            ToastUtils.showToast(getContext(), desc);
        }
        // Either of these two error codes keeps the typed text, sets the order source and opens
        // the payment page.
        if ("-9807005".equals(errorCode) || "-9815001".equals(errorCode)) {
            resetInput(false);
            OrderSource.sourceCode = 10050;
            ActivitySwitchUtils.openPayRose();
        }
    }

    public final void filterSensitive(AtManager.AtComment comment, boolean force) {
        try {
            // The stored string is compiled as a single regular expression. A failed compile is
            // swallowed below and leaves the field null, so the next call tries again.
            if (sensitivePattern == null) {
                String sensitiveWords = PreferenceUtil
                        .getString(getContext(), "live_video_conn_sensitive_words",
                                null);
                if (!TextUtils.isEmpty(sensitiveWords)) {
                    sensitivePattern = Pattern.compile(sensitiveWords);
                }
            }
            // With no word list, the comment keeps its current content and state.
            if (sensitivePattern == null) {
                return;
            }

            // With force, every match is masked with "**" whatever its length and the comment
            // passes: "a bad b" with the pattern "bad" becomes "a ** b". Without force, the text
            // is left alone and any match sets REJECT.
            Matcher matcher = sensitivePattern.matcher(comment.content);
            if (force) {
                comment.content = matcher.replaceAll("**");
                comment.state = AtManager.AtComment.State.PASS;
            } else {
                comment.state = matcher.find() ?
                        AtManager.AtComment.State.REJECT :
                        AtManager.AtComment.State.PASS;
            }
        } catch (Exception e) {
            // Ignored as Exception
        }
    }

    @Override
    @CallSuper
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment) {
            commentDialog.show();
        } else if (v.getId() == R.id.iv_gift) {
            // Hides the gift dot before the subclass opens the panel.
            giftRedDot.setVisibility(View.GONE);
            openGiftPanel();
            LiveTipManager.savePendingPreferences();
        } else if (v.getId() == R.id.iv_outer_gift) {
            if (callback != null) {
                // The tag holds the gift set by onGiftChanged and may be null.
                callback.sendGift((Gift) v.getTag());
            }
            onOuterGiftClicked();
        } else if (v.getId() == R.id.iv_share) {
            onShareClicked();
        }
    }

    public abstract void onShareClicked();

    public abstract void onOuterGiftClicked();

    public abstract void openGiftPanel();

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops late asynchronous results from reaching the host after the view leaves the window.
        callback = null;
    }

    public int getFooterContentHeight() {
        return getResources().getDimensionPixelSize(R.dimen.live_video_footer_height);
    }

    @Override
    public void onGiftChanged(@Nullable IGift gift) {
        if (outerGiftView != null) {
            // refreshIcons reads this tag to decide whether the outer gift icon shows.
            outerGiftView.setTag(gift);
        }
        refreshIcons();
    }

    public void setRedDot(TextView view, int count) {

        Context context = getContext();
        ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int onePx = DensityUtils.dp2px(context, 1);
        // A positive count gives an 18dp badge. It is square for counts 1 to 9, and wrap-content
        // with 5dp side padding for 10 and up. At 3x density, a count of 12 yields a 54px-high
        // badge with 15px padding.
        if (count > 0) {
            boolean isOneNum = count < 10;

            layoutParams.height = DensityUtils.dp2px(context, 18);
            layoutParams.width = isOneNum ? layoutParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);

            view.setBackgroundResource(R.drawable.bg_live_video_footer_apply_link_red_dot);

            int padding = isOneNum ? 0 : onePx * 5;
            view.setPadding(padding, 0, padding, 0);
        } else {
            // Zero or a negative count shows a 7dp dot offset 3.5dp from the corner.
            layoutParams.width = layoutParams.height = DensityUtils.dp2px(context, 7);
            // Example: at 3x density onePx is 3, so the margins are (int) 10.5 = 10 px.
            layoutParams.topMargin = layoutParams.rightMargin = (int) (onePx * 3.5f);
            view.setLayoutParams(layoutParams);

            view.setBackgroundResource(R.drawable.bg_live_footer_reddot_white_stroke);
            view.setPadding(0, 0, 0, 0);
        }
    }

    public void atUser(LiveUser user) {
        // Two live types forbid mentions outright.
        if (LiveType.liveType == 2 ||
                LiveType.liveType == 9) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.at_ta_forbidden);
            return;
        }
        // Appends straight into the dialog's live text, then opens the dialog so the user can
        // finish the comment.
        savedText = commentDialog.getEditText().getText();
        atManager.addMention(user, savedText);
        commentDialog.show();
    }
}
