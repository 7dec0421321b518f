/*
 * Tracks @-mentions typed into one EditText and turns the input into an outgoing comment.
 * addMention appends a colored "@nickname " run that carries a NicknameSpan, and it records the
 * user in insertMention. The inner watcher keeps that list and the spans in step: when an edit
 * cuts into a run, it drops the user and the rest of the run. buildComment swaps each recorded
 * span for the "%at" placeholder and serializes insertMention to JSON, and clearMentions empties
 * the list after a send.
 */
package com.dalvebex.android.live.footer;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.widget.span.NicknameSpan;
import com.dalvebex.android.common.widget.span.TextSpan;
import com.dalvebex.android.live.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;

public class AtManager {

    public EditText editText;
    /**
     * Users mentioned so far, in insertion order. buildComment serializes the whole list, and the
     * watcher removes an entry when its span is edited.
     */
    public ZAArray<BaseUserInfoEntity> insertMention = new ZAArray<>();
    /**
     * When false, beforeTextChanged returns at once, so edits never remove mentions.
     */
    public boolean atEnabled = true;
    public int atColor;

    /**
     * Registers the watcher on the given field, so every later edit to it goes through mention
     * tracking.
     */
    public AtManager(EditText editText) {
        atColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_333333);
        this.editText = editText;
        this.editText.addTextChangedListener(new MentionTextWatcher());
    }

    public void addMention(BaseUserInfoEntity profile, Editable savedText) {
        String nickname = nullToEmpty(profile.nickname);
        String mention = "@" + nickname + " ";
        // Refuses a mention that would bring the text to 50 characters or more. With 40 characters
        // typed, "@Ann " (5) gives 45 and is added, while a nine-letter nickname (mention length
        // 11) gives 51 and is refused.
        if (savedText.length() + mention.length() >= 50) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_comment_max_length);
            return;
        }
        // A user already in the list is not mentioned twice. The match depends on
        // BaseUserInfoEntity's equality.
        if (insertMention.contains(profile)) {
            return;
        }
        insertMention.add(profile);
        SpannableStringBuilder mentionBuilder = new SpannableStringBuilder(mention);
        // The span covers the whole run, including the trailing space, so deleting any part of it
        // lets the watcher find the user.
        applyNicknameSpan(mentionBuilder, profile, 0, mention.length());
        savedText.append(mentionBuilder);
    }

    public AtComment buildComment() {
        AtComment comment = new AtComment();
        Editable savedText = editText.getText();
        String content = savedText.toString();
        // With no recorded mentions, mentionsJson stays null and the raw text is used as the
        // content. sendComment relies on this in its empty check.
        if (!insertMention.isEmpty()) {
            // Works on a copy, so the replacements don't touch the visible input.
            SpannableStringBuilder builder = new SpannableStringBuilder(savedText);
            int commentLen = builder.length();
            NicknameSpan[] spans = builder.getSpans(0, commentLen, NicknameSpan.class);
            for (NicknameSpan span : spans) {
                BaseUserInfoEntity user = new BaseUserInfoEntity();
                user.userId = span.getUserId();
                // The probe carries only the id and the span's nickname, so whether a span counts
                // as recorded rests on BaseUserInfoEntity's equality.
                user.userSid = span.getNickname();
                if (insertMention.contains(user)) {
                    // Positions are read from the builder on each pass. Earlier replacements shift
                    // later text, and the builder moves the remaining spans along with it.
                    int start = builder.getSpanStart(span);
                    int end = builder.getSpanEnd(span);
                    builder.removeSpan(span);
                    // Example: "@Ann hi" becomes "%at hi", and Ann's entry is still serialized
                    // into mentionsJson.
                    builder.replace(start, end, "%at");
                }
            }
            Gson gson = new Gson();
            comment.mentionsJson = gson.toJson(insertMention);
            content = builder.toString();
        }
        comment.content = content;
        return comment;
    }

    public static class AtComment {
        public String content = "";
        public String mentionsJson;
        /**
         * Starts as PASS. The footer's sensitive-word check and audit results change it.
         */
        public State state = State.PASS;
        /**
         * Set by the footer to choose danmu sending over a plain chat message.
         */
        public boolean danmu;

        public boolean isError() {
            return state == State.ERROR;
        }

        public boolean isReject() {
            return state == State.REJECT;
        }

        public boolean isPass() {
            return state == State.PASS;
        }

        public enum State {
            PASS,
            REJECT,
            ERROR
        }
    }

    /**
     * Must run after each send, because buildComment serializes every entry still in the list.
     */
    public void clearMentions() {
        insertMention.clear();
    }

    public final void applyNicknameSpan(SpannableStringBuilder sp, BaseUserInfoEntity profile,
            int start, int end) {
        // The span keeps the user's id and userSid, which buildComment and the watcher read back
        // to identify the mention.
        TextSpan span = new NicknameSpan(profile.userId, profile.userSid);
        span.setColor(getAtColor(profile.gender));
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the run out of the span.
        sp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Every gender gets the same color, read once in the constructor.
     */
    public final int getAtColor(int gender) {
        return atColor;
    }

    public static boolean isAtEnabled(AtManager manager) {
        return manager.atEnabled;
    }

    public static EditText getEditText(AtManager manager) {
        return manager.editText;
    }

    public static ZAArray getMentionedUsers(AtManager manager) {
        return manager.insertMention;
    }

    public final String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Watches for edits that cut into a mention. beforeTextChanged finds the user that was hit and
     * drops them from the list. afterTextChanged then deletes what is left of every span whose
     * user is gone.
     */
    public class MentionTextWatcher implements TextWatcher {
        // 0: idle, 1: a mentioned user was removed, 2: text has just been rewritten
        public int pendingState = 0;

        private MentionTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: deleting the "n" of "@Ann hi" leaves "@An hi" and removes Ann from the
            // list. The loop then deletes the leftover "@An " range, leaving "hi".
            if (pendingState == 1) {
                NicknameSpan[] spans = s.getSpans(0, s.length(), NicknameSpan.class);
                for (NicknameSpan span : spans) {
                    BaseUserInfoEntity mention = new BaseUserInfoEntity();
                    mention.userId = span.getUserId();
                    // The probe carries only the id and is matched through BaseUserInfoEntity's
                    // equality.
                    if (!getMentionedUsers(AtManager.this).contains(mention)) {
                        int start = s.getSpanStart(span);
                        int end = s.getSpanEnd(span);
                        // A negative position means the span is no longer attached to the text.
                        if (start >= 0 && end >= 0) {
                            s.delete(start, end);
                        }
                    }
                }
                // State 2 makes beforeTextChanged ignore the edits raised by setText below, and
                // the following afterTextChanged resets it to 0.
                pendingState = 2;
                // Pushes the cleaned text back into the field and puts the cursor at its end.
                getEditText(AtManager.this).setText(s);
                getEditText(AtManager.this).setSelection(s.length());
            } else {
                pendingState = 0;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isAtEnabled(AtManager.this)) {
                return;
            }
            // Pure insertions (count 0) cannot cut a mention, so they are ignored.
            if (count == 0) {
                return;
            }
            // Skips edits while a cleanup is pending or the text is being rewritten.
            if (pendingState != 0) {
                return;
            }
            Editable str = getEditText(AtManager.this).getText();
            int end = start + count;
            if (getMentionedUsers(AtManager.this).isEmpty()) {
                return;
            }
            // Only spans in the affected range are checked, and a user is removed on an id match
            // alone.
            NicknameSpan[] spans = str.getSpans(start, end, NicknameSpan.class);
            for (NicknameSpan span : spans) {
                for (BaseUserInfoEntity p : (ZAArray<BaseUserInfoEntity>) getMentionedUsers(AtManager.this)) {
                    if (p.userId == span.getUserId()) {
                        pendingState = 1;
                        getMentionedUsers(AtManager.this).remove(p);
                        break;
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

}
