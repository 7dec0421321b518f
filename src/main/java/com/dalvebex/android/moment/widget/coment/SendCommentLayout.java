/*
 * Comment input bar for a moment, with an edit box and a send button. It builds the outgoing
 * comment from a bound SendCommentInfo and hands it to MomentsSendCommentPresenter. The
 * constructor inflates the layout, looks up the views and wires the listeners in that order,
 * because the listeners need the views. A send tap is ignored until bindComment supplies a
 * non-zero moment id. Unverified users get an authentication dialog; everyone else passes an
 * interaction-limit check before submitComment runs. Results go out through OnCommitListener: the
 * submit at once, and the server id later through notifyCommentSent.
 */
package com.dalvebex.android.moment.widget.coment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.CheaterUtils;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.ViewsUtil;

public class SendCommentLayout extends RelativeLayout implements View.OnClickListener {

    public TextView sendButton;
    public EditText inputEdit;
    /**
     * Set by bindComment and changed in place by submitComment, so the listener receives this same
     * object.
     */
    public SendCommentInfo commentInfo;
    public OnCommitListener commitListener;
    public MomentsSendCommentPresenter presenter;

    public SendCommentLayout(Context context) {
        this(context, null);
    }

    public SendCommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // findViews and bindListeners rely on the views that this inflation creates.
        inflateLayout(context);
        findViews();
        bindListeners();
    }

    public final void inflateLayout(Context context) {
        RelativeLayout.inflate(context, R.layout.moment_layout_moment_send_common, this);
        // The presenter keeps a reference to this layout and reports success or failure back to
        // it.
        presenter = new MomentsSendCommentPresenter(this);
    }

    public final void findViews() {
        sendButton = (TextView) findViewById(R.id.btn_send);
        inputEdit = (EditText) findViewById(R.id.edt_input);
    }

    public boolean isInputEmpty() {
        return inputEdit == null || TextUtils.isEmpty(inputEdit.getText());
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // For the back key, super is never called. The event counts as handled only on key-down
        // when a listener returns true, so key-up always returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回键只交给监听者处理
            return event.getAction() == KeyEvent.ACTION_DOWN && commitListener != null
                    && commitListener.onBackPressed();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public final void bindListeners() {
        ViewsUtil.setOnClickListener(sendButton, this);
        ViewsUtil.setOnClickListener(inputEdit, this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input such as "  " leaves the send button
                // disabled, which matches the trimmed content that submitComment sends.
                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focusing the input on attach lets typing start at once.
        inputEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // A zero moment id means there is nothing to comment on; bindComment hides the layout
            // in that same case.
            if (commentInfo == null || commentInfo.momentID == 0) {
                return;
            }
            // Unverified users are reported to the listener, their typed text is cleared, and they
            // are shown a dialog whose right button opens phone authentication.
            if (!AccountManager.getInstance().isVerifiedUser()) {
                if (commitListener != null) {
                    commitListener.onLoginRequired();
                }
                inputEdit.setText("");
                DialogConfig dialogConfig = new DialogConfig();
                dialogConfig.setContext(getContext());
                dialogConfig.setContent(ResourceUtil.getString(R.string.moment_can_not_send_comment));
                dialogConfig.setRightBtnText(ResourceUtil.getString(R.string.moment_go2_auth));
                dialogConfig.setRightBtnClickListener((dialog, which) -> {
                    dialog.dismiss();
                    ActivitySwitchUtils.openPhoneAuthentication(9);
                });
                dialogConfig.setCloseBtnClickListener((dialog, which) -> dialog.dismiss());
                ZADialogUtils.createDialog(dialogConfig).show();
                return;
            }
            Context context = getContext();
            // submitComment runs only as the callback passed to this check. The context is passed
            // as a lifecycle only when it is a LifecycleProvider.
            CheaterUtils.checkInteractLimit(7, context instanceof LifecycleProvider ? (LifecycleProvider) context : null, () -> {
                submitComment();
            });
        } else if (v.getId() == R.id.edt_input) {
            if (commitListener != null) {
                commitListener.onInputClick();
            }
        }
    }

    public void setHint(CharSequence s) {
        inputEdit.setHint(s);
    }

    public void setOnCommitListener(OnCommitListener commitListener) {
        this.commitListener = commitListener;
    }

    public final void submitComment() {
        // The negated current time in milliseconds serves as a temporary local id;
        // notifyCommentSent later pairs it with the server's id. The content is trimmed, the same
        // way the text watcher checks it.
        commentInfo.commentID = -System.currentTimeMillis();
        commentInfo.content = inputEdit.getText().toString().trim();
        commentInfo.isLocalComment = true;
        // The request is started before the listener is told, and onCommentSubmitted fires right
        // away without waiting for the network result.
        presenter.sendComment(commentInfo.commentID, commentInfo.momentID, commentInfo.objectID,
                commentInfo.repliedCommentID, commentInfo.repliedMemberID, commentInfo.content);
        if (commitListener != null) {
            commitListener.onCommentSubmitted(commentInfo);
        }
    }

    public void onCommentFailed() {

    }

    public void bindComment(SendCommentInfo commentInfo) {
        // A null value leaves the previously bound info and all view state unchanged.
        if (commentInfo == null) {
            return;
        }
        this.commentInfo = commentInfo;
        if (commentInfo.momentID == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // isReplying uses this same condition, so the reply hint and isReplying always agree.
        if (commentInfo.repliedMemberID == 0 || TextUtils.isEmpty(commentInfo.repliedNickname)) {
            inputEdit.setHint(R.string.moment_input_comment);
        } else {
            inputEdit.setHint(getContext().getString(R.string.moment_reply_n,
                    commentInfo.repliedNickname));
        }
        // Clearing the text makes the text watcher disable the send button.
        inputEdit.setText("");
        inputEdit.requestFocus();
    }

    /**
     * 是否正在回复某人（与 bindComment 显示回复提示的条件一致）
     */
    public boolean isReplying() {
        return commentInfo != null && commentInfo.repliedMemberID != 0 && !TextUtils.isEmpty(commentInfo.repliedNickname);
    }

    /**
     * Called by the presenter on success with the local id from submitComment and the id from the
     * server.
     */
    public void notifyCommentSent(long localCommentId, long serverCommentId) {
        if (commitListener != null) {
            commitListener.onCommentSent(localCommentId, serverCommentId);
        }
    }

    /**
     * The callbacks that SendCommentLayout uses to report submits, server ids, login prompts, back
     * presses and taps on the input.
     */
    public interface OnCommitListener {
        void onCommentSubmitted(SendCommentInfo commentInfo);

        void onCommentSent(long localCommentId, long serverCommentId);

        void onLoginRequired();

        boolean onBackPressed();

        void onInputClick();
    }
}
