/*
 * Builds the chat input footer: a text box with a send button, plus emoji, voice and more-function
 * panels and shortcut icons for album, camera, gift and a date request. Typed text, recorded voice
 * and icon taps leave the view through SendVoiceListener, and ReportListener receives send and
 * input-touch events. Both listeners are optional, but without SendVoiceListener nothing is sent.
 * The send button's enabled state follows the trimmed input through a text watcher and a focus
 * listener. Opening the emoji, voice or more panel hides the other panels and the soft keyboard,
 * so the three stay mutually exclusive. Album taps record the view id so that a later
 * storage-permission grant can finish the action.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatExtraEntity;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.EmojiUtil;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.utils.ViewUtils;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.widget.emoji.EmojiPagerAdapter;
import com.dalvebex.android.message.R;
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity;
import com.dalvebex.android.message.ui.chat.group.GroupChatActivity;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.message.ui.chat.utils.AtFunctionHelper;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.log.LogUtils;
import com.talreren.permission.util.Utils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailChatFooter extends FrameLayout implements View.OnClickListener {

    public TextView sendTv;
    public View voiceIcon;
    public CheckBox emojiIcon;
    public ImageView chatMoreIcon;
    public ImageView giftIcon;
    public View albumIcon;
    public View cameraIcon;
    public View blindDateIcon;
    public EditText emailEt;
    public VoiceSendLayout voiceLayout;
    public View emojiLayout;
    public View chatMoreLayout;
    public View sendAndIconsLayout;
    public EmojiPagerAdapter emojiAdapter;
    public ReportListener mReportListener;
    public SendVoiceListener mSendVoiceListener;
    public ViewPager emojiPager;
    public ViewGroup indicators;
    public AtFunctionHelper atHelper;

    /**
     * Id of the last album or camera icon tapped, kept so the storage-permission grant callback in
     * requestAlbumPermission can dispatch the same action after the dialog returns.
     */
    public int mPendingViewId;

    /**
     * When either blocked flag is true, sending and the voice, emoji, album and camera actions
     * show a toast and stop; the gift, input, more-panel and date actions are not gated by them.
     */
    public boolean blockedTa;
    public boolean blockedByTa;

    public EmailChatFooter(Context context) {
        this(context, null);
    }

    public EmailChatFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this FrameLayout before initViews runs, so every view field is
     * assigned by the time the constructor returns and any other method is called.
     */
    public EmailChatFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.email_chat_footer_layout, this);
        initViews();
    }

    /**
     * Views are looked up first because the listeners attached below read them.
     */
    public final void initViews() {
        sendTv = (TextView) findViewById(R.id.tv_send);
        voiceIcon = findViewById(R.id.icon_voice);
        emojiIcon = (CheckBox) findViewById(R.id.cbEmoji);
        chatMoreIcon = (ImageView) findViewById(R.id.icon_chat_more);
        giftIcon = (ImageView) findViewById(R.id.icon_gift);
        albumIcon = findViewById(R.id.icon_album);
        cameraIcon = findViewById(R.id.icon_camera);
        blindDateIcon = findViewById(R.id.icon_blind_date);

        emailEt = (EditText) findViewById(R.id.edt_email);
        voiceLayout = (VoiceSendLayout) findViewById(R.id.voice_layout);
        emojiLayout = findViewById(R.id.emoji_layout);
        emojiPager = (ViewPager) findViewById(R.id.viewPager);
        indicators = (ViewGroup) findViewById(R.id.indicators);

        sendAndIconsLayout = findViewById(R.id.layout_input_send);
        chatMoreLayout = findViewById(R.id.layout_chat_more_function);

        ViewsUtil.setOnClickListener(voiceIcon, this);
        ViewsUtil.setOnClickListener(albumIcon, this);
        ViewsUtil.setOnClickListener(cameraIcon, this);
        emojiIcon.setOnClickListener(this);
        ViewsUtil.setOnClickListener(sendTv, this);
        ViewsUtil.setOnClickListener(emailEt, this);
        ViewsUtil.setOnClickListener(giftIcon, this);
        ViewsUtil.setOnClickListener(blindDateIcon, this);

        // The button starts disabled and is enabled only by the text watcher or focus listener
        // once non-blank text exists.
        setSendTvEnable(false);

        // 监听@信息
        atHelper = new AtFunctionHelper(emailEt);

        emailEt.requestFocus();
        // The keyboard's send action goes through the same sendMessage path as the send button,
        // including the blocked and empty checks.
        emailEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                return true;
            }
            return false;
        });
        // On gaining focus, all panels are closed and the button is set from the trimmed text, so
        // a field holding only spaces keeps it disabled. Losing focus always disables it, even
        // when text remains.
        emailEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.hide(emojiLayout, voiceLayout, chatMoreLayout);
                String emailStr = emailEt.getText().toString().trim();
                if (TextUtils.isEmpty(emailStr))
                    setSendTvEnable(false);
                else
                    setSendTvEnable(true);
                emojiIcon.setChecked(false);
                showKeyboard();
            } else {
                setSendTvEnable(false);
            }
        });

        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty: "  " trims to "" and disables the button,
                // while " hi " enables it.
                if (s != null && !TextUtils.isEmpty(s.toString().trim())) {
                    setSendTvEnable(true);
                } else {
                    setSendTvEnable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Bridges the voice panel to the host: finished recordings are forwarded, and visibility
        // and state changes are mirrored onto this footer.
        voiceLayout.setAudioRecordListener(new VoiceSendLayout.AudioRecordListener() {
            @Override
            public void onRecordFinished(float time, String path, long voiceSize) {
                LogUtils.info("VoiceRecord", "time: " + time + ", path: " + path + ", voiceSize: " + voiceSize);
                // A positive duration is forwarded only when a listener is set. A zero or negative
                // duration instead deletes the file at path, if it exists.
                if (time > 0) {
                    if (mSendVoiceListener != null) {
                        mSendVoiceListener.onVoiceRecorded(time, path, voiceSize);
                        setSendTvEnable(false);
                    }
                } else {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            @Override
            public void onStart() {
                // MediaManager.release is called at the start of each recording.
                MediaManager.release();
            }

            @Override
            public void onViewVisibilityChanged(int visibility) {
                // While the voice panel changes visibility, the send-and-icons row takes the same
                // visibility value.
                setSendAndIconsVisible(visibility);
            }

            @Override
            public void onRecordStateChanged() {
                if (mSendVoiceListener != null) {
                    mSendVoiceListener.onPanelToggled();
                }
            }
        });

        // The loaded emoji list is passed to setEmojiList, which builds the pager adapter the
        // first time it is called.
        EmojiUtil.loadEmojis(emojies -> {
            setEmojiList(emojies);
            return null;
        });
        // Only in a group chat is the date icon made invisible and the gift icon switched by the
        // server flag; in other hosts both keep the visibility given by the layout.
        if (getContext() instanceof GroupChatActivity) {
            // 群聊隐藏约会按钮
            ViewUtils.makeInvisible(blindDateIcon);
            if (SwitchesManager.getInstance().isMessageGiftButtonSwitch()) {
                ViewUtils.show(giftIcon);
            } else {
                ViewUtils.hide(giftIcon);
            }
        }
    }

    private void setSendAndIconsVisible(int visibility) {
        sendAndIconsLayout.setVisibility(visibility);
    }

    /**
     * The first call creates the adapter and wires emoji taps to insertText and the delete key to
     * deleteLastChar. Later calls only replace the emoji list on the existing adapter.
     */
    public final void setEmojiList(List<String> emojiList) {
        if (null == emojiPager.getAdapter()) {
            emojiAdapter = new EmojiPagerAdapter(emojiPager, indicators);
            emojiPager.setAdapter(emojiAdapter);
            emojiPager.setAdapter(emojiAdapter);
            emojiAdapter.setEmojis(emojiList);
            emojiAdapter.setListener(new EmojiPagerAdapter.EmojiListener() {
                @Override
                public void onEmojiSelected(String emoji) {
                    insertText(emoji);
                }

                @Override
                public void onDelete() {
                    deleteLastChar();
                }
            });
        } else {
            // This branch depends on emojiAdapter having been set by the first branch, since the
            // pager's adapter is only ever assigned there.
            emojiAdapter.setEmojis(emojiList);
        }
    }

    /**
     * Deletes from the end of the text, not at the caret, and then puts the caret at the end.
     * Input of zero or one character is cleared outright, with the caret at 0.
     */
    public final void deleteLastChar() {
        String input = emailEt.getText().toString();
        if (input.length() <= 1) {
            emailEt.setText("");
            emailEt.setSelection(0);
        } else {
            Pattern p1 = Pattern.compile("");
            Pattern p2 = Pattern.compile("");
            Matcher m;
            Matcher n;
            int lastPosition = input.length() - 1;
            int lastPositionForLastSecond = input.length() - 2;
            char lastChar = input.charAt(lastPosition);
            char lastCharForLastSecond = input.charAt(lastPositionForLastSecond);
            String lastCharFormatted = String.valueOf(lastChar);
            String lastCharForLastSecondFormatted = String.valueOf(lastCharForLastSecond);
            m = p1.matcher(lastCharFormatted);
            n = p2.matcher(lastCharForLastSecondFormatted);
            if (m.find() && n.find()) {
                input = input.substring(0, input.length() - 2);
            } else {
                input = input.substring(0, input.length() - 1);
            }
            emailEt.setText(input);
            emailEt.setSelection(input.length());
        }
    }

    /**
     * Appends at the end whatever the caret position. The setText call fires the text watcher, so
     * inserting an emoji into an empty box enables the send button.
     */
    public final void insertText(String text) {
        String input = emailEt.getText().toString();
        input += text;
        emailEt.setText(input);
        emailEt.setSelection(input.length());
    }

    /**
     * Maps an icon id to the matching host callback. Ids other than album and camera are ignored,
     * and nothing happens without a listener.
     */
    public final void dispatchFunctionSelected(int viewId) {
        if (viewId == R.id.icon_album) {
            if (mSendVoiceListener != null) {
                mSendVoiceListener.onAlbumClick();
            }
        } else if (viewId == R.id.icon_camera) {
            if (mSendVoiceListener != null) {
                mSendVoiceListener.onCameraClick();
            }
        }
    }

    /**
     * Only triggers the audio permission request; the voice panel is toggled in onClick whatever
     * the result.
     */
    public final void requestAudioPermission() {
        PermissionUtil.requestAudioPermission(Utils.findActivity(getContext()), new PermissionUtil.PermissionCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGrand() {

            }
        });
    }

    /**
     * A grant dispatches mPendingViewId, which onClick set just before calling this; a denial
     * leaves the action undone.
     */
    public final void requestAlbumPermission() {
        PermissionUtil.requestStoragePermission(Utils.findActivity(getContext()), false, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGrand() {
                dispatchFunctionSelected(mPendingViewId);
            }

            @Override
            public void onDenied() {
            }
        }, R.string.permission_chat_album);
    }

    /**
     * Checks run in order: blocked states first, then the report, then the empty-content check, so
     * a rejected empty send is still reported through onSend.
     */
    public final void sendMessage() {
        if (blockedTa) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.you_have_blocked_ta));
            return;
        }

        if (blockedByTa) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.ta_have_blocked_you));
            return;
        }
        if (null != mReportListener) {
            mReportListener.onSend();
        }
        if (null != mSendVoiceListener) {
            // Content is trimmed before sending, so "  hi " is delivered as "hi". Empty content
            // keeps the text box unchanged and shows a toast.
            String content = emailEt.getText().toString().trim();
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                ToastUtils.showToastByResId(getContext(), R.string.email_content_empty, 0);
                return;
            }
            List<Long> atUserIds = atHelper.getUserIds();
            String extra = "";
            // Extra JSON is built only when the text holds at least one mention from atHelper;
            // otherwise the extra is sent as an empty string.
            if (atUserIds.size() > 0) {
                ChatExtraEntity chatExtraEntity = new ChatExtraEntity();
                chatExtraEntity.uids = atUserIds;
                chatExtraEntity.type = 2; //群@消息
                Gson gson = new Gson();
                extra = gson.toJson(chatExtraEntity);
            }
            mSendVoiceListener.onTextSend(content, extra);
            // The box is cleared only after the host callback returns, and the cleared text
            // disables the button through the watcher as well.
            emailEt.setText("");
            setSendTvEnable(false);
        }
    }

    public View getChatMore() {
        return chatMoreIcon;
    }

    public View getChatMoreLayout() {
        return chatMoreLayout;
    }

    public EditText getEmailEt() {
        return emailEt;
    }

    public View getEmojiIcon() {
        return emojiIcon;
    }

    public View getEmojiLayout() {
        return emojiLayout;
    }

    public TextView getSendTv() {
        return sendTv;
    }

    public View getVoiceIcon() {
        return voiceIcon;
    }

    public VoiceSendLayout getVoiceLayout() {
        return voiceLayout;
    }

    public void uncheckEmojiIcon() {
        emojiIcon.setChecked(false);
    }


    /**
     * Asks the input method manager to show the keyboard; skipped when no context is available.
     */
    public final void showKeyboard() {
        if (null != getContext()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Hides the keyboard using the edit text's window token, so the edit text must be attached to
     * a window for this to take effect.
     */
    public final void hideKeyboard() {
        if (null != getContext() && null != emailEt) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
        }

    }

    /**
     * Hides each of the three panels that is not the given one, which leaves only that panel's
     * visibility unchanged. Passing null hides all three.
     */
    public final void hideOtherPanels(View show) {
        if (emojiLayout != show) {
            emojiLayout.setVisibility(View.GONE);
        }
        if (voiceLayout != show) {
            voiceLayout.setVisibility(View.GONE);
        }
        if (chatMoreLayout != show) {
            chatMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each icon is dispatched by view id. The first four branches share the same blocked-state
     * guard before doing their work.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_voice) {
            if (blockedTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.you_have_blocked_ta));
                return;
            }

            if (blockedByTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.ta_have_blocked_you));
                return;
            }
            // Permission is requested on every voice tap, whether the panel is opening or closing.
            // The host is notified of the panel change in both cases.
            requestAudioPermission();
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
                hideOtherPanels(voiceLayout);
                emojiIcon.setChecked(false);
                voiceLayout.setState(2);
                hideKeyboard();
            }
            if (mSendVoiceListener != null) {
                mSendVoiceListener.onPanelToggled();
            }
        } else if (v.getId() == R.id.cbEmoji) {
            if (blockedTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.you_have_blocked_ta));
                return;
            }

            if (blockedByTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.ta_have_blocked_you));
                return;
            }
            // The CheckBox toggles itself when tapped, so its checked state is set explicitly here
            // to match the emoji panel. Closing the panel brings the keyboard back, and opening it
            // hides the keyboard.
            if (ViewUtils.isVisible(emojiLayout)) {
                showKeyboard();
                ViewUtils.hide(chatMoreLayout, voiceLayout, emojiLayout);
                emojiIcon.setChecked(false);
            } else {
                ViewUtils.hide(chatMoreLayout, voiceLayout);
                emojiLayout.setVisibility(View.VISIBLE);
                emojiIcon.setChecked(true);
                hideKeyboard();

            }
            if (mSendVoiceListener != null) {
                mSendVoiceListener.onPanelToggled();
            }
        } else if (v.getId() == R.id.icon_album) {
            if (blockedTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.you_have_blocked_ta));
                return;
            }

            if (blockedByTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.ta_have_blocked_you));
                return;
            }
            // Album access checks storage permission first. Without it, the action waits for the
            // grant callback in requestAlbumPermission.
            mPendingViewId = v.getId();
            if (!PermissionUtil.hasStoragePermission(getContext())) {
                requestAlbumPermission();
            } else {
                dispatchFunctionSelected(mPendingViewId);
            }
        } else if (v.getId() == R.id.icon_camera) {
            if (blockedTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.you_have_blocked_ta));
                return;
            }

            if (blockedByTa) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.ta_have_blocked_you));
                return;
            }
            // The camera action is dispatched at once, with no permission check in this view.
            mPendingViewId = v.getId();
            dispatchFunctionSelected(mPendingViewId);
        } else if (v.getId() == R.id.edt_email) {
            // Tapping the text box reports the touch, closes every panel and unchecks the emoji
            // icon before showing the keyboard.
            if (null != mReportListener) {
                mReportListener.onInputTouched();
            }
            emojiLayout.setVisibility(GONE);
            voiceLayout.setVisibility(GONE);
            chatMoreLayout.setVisibility(GONE);
            emojiIcon.setChecked(false);
            showKeyboard();
        } else if (v.getId() == R.id.tv_send) {
            sendMessage();
        } else if (v.getId() == R.id.icon_gift) {
            if (mSendVoiceListener != null) {
                mSendVoiceListener.onGiftClick();
            }
        } else if (v.getId() == R.id.icon_chat_more) {
            // Toggles the more-function panel; opening it closes the other panels and the
            // keyboard.
            if (!ViewUtils.isVisible(chatMoreLayout)) {
                hideOtherPanels(chatMoreLayout);
                ViewUtils.show(chatMoreLayout);
                hideKeyboard();

            } else {
                ViewUtils.hide(chatMoreLayout);
            }
        } else if (v.getId() == R.id.icon_blind_date) {
            // Acts only in a one-to-one chat. The host activity's peer fields fill the waiting
            // entity, and an access-point event is reported after it is shown.
            if (getContext() instanceof P2PChatActivity) {
                P2PChatActivity activity = (P2PChatActivity) getContext();
                activity.showBlindDateWaiting(new BlindDateWaitingEntity(BlindDateWaitingEntity.TYPE_SEND_REQUEST, activity.avatarUrl, activity.nickname, activity.userId, "", activity.age));
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(132)
                        .setAccessPointDesc("")
                        .setExtInt1(0)
                        .report();
            }
        }
    }

    public void setReportListener(ReportListener listener) {
        this.mReportListener = listener;
    }

    /**
     * Sets both the enabled flag and the text color from resources, so the look and the
     * clickability always change together.
     */
    public void setSendTvEnable(boolean enable) {
        if (enable) {
            sendTv.setEnabled(true);
            sendTv.setTextColor(getResources().getColor(R.color.message_send_tv_normal_color));
        } else {
            sendTv.setEnabled(false);
            sendTv.setTextColor(getResources().getColor(R.color.message_send_tv_unable_color));
        }
    }

    public void setSendVoiceListener(SendVoiceListener listener) {
        this.mSendVoiceListener = listener;
    }

    /**
     * The listeners are dropped on detach, so any callbacks arriving later, such as a finished
     * recording, skip the host. A reattached footer needs its listeners set again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSendVoiceListener = null;
        mReportListener = null;
    }

    /**
     * The mention is written into the live Editable through atHelper, which later supplies its
     * user ids to sendMessage.
     */
    public void insertAtUser(BaseUserInfoEntity userInfoEntity) {
        atHelper.insertMention(userInfoEntity, emailEt.getText());
        showKeyboard();
    }


    /**
     * Host callbacks for every outgoing item and panel change. Each call site checks for null
     * first.
     */
    public interface SendVoiceListener {

        void onVoiceRecorded(float time, String filePath, long voiceSize);

        void onTextSend(String text, String extra);

        void onAlbumClick();

        void onCameraClick();

        void onPanelToggled();

        void onGiftClick();
    }

    /**
     * onSend fires on each unblocked send attempt before validation; onInputTouched fires when the
     * text box is tapped.
     */
    public interface ReportListener {
        void onSend();

        void onInputTouched();
    }
}
