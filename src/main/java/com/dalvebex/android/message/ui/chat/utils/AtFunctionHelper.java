/*
 * Tracks @ mentions typed into a chat EditText and keeps each mention whole. insertMention appends
 * "@nickname " with a coloured NicknameSpan and records the user in mentionedUsers. The attached
 * watcher notices when a deletion or uneven replacement touches such a span, drops that user from
 * the list, and then deletes whatever text of the span is left. getUserIds reads the same list, so
 * it reflects only mentions still present after such edits.
 */
package com.dalvebex.android.message.ui.chat.utils;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.common.widget.span.NicknameSpan;
import com.dalvebex.android.common.widget.span.TextSpan;
import com.dalvebex.android.message.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 功能处理
 */
public class AtFunctionHelper {

    @ColorInt
    public int highlightColor;
    public boolean mentionEnabled = true;
    public ZAArray<BaseUserInfoEntity> mentionedUsers = new ZAArray<>();
    public EditText editText;

    public AtFunctionHelper(EditText editText) {
        // 该数组未被使用
        new ZAArray<>();
        highlightColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_333333);
        this.editText = editText;
        this.editText.addTextChangedListener(new MentionTextWatcher());
    }

    /**
     * 插入AT选择的人
     */
    public void insertMention(BaseUserInfoEntity userInfo, Editable subject) {
        String mentionText = "@" + nullToEmpty(userInfo.nickname) + " ";
        // The text is capped at 50 characters, and a mention must fit with room to spare. With 40
        // characters typed, "@Tom " (5) leaves freeCount 10 and is appended. With 45 typed,
        // freeCount 5 is not larger than 5, so only the toast appears.
        int freeCount = 50 - subject.length();
        if (freeCount <= mentionText.length()) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_comment_max_length);
            return;
        }

        // A user already in the list is not appended again; whether two entities match depends on
        // how BaseUserInfoEntity compares them.
        if (!mentionedUsers.contains(userInfo)) {
            mentionedUsers.add(userInfo);
            SpannableStringBuilder builder = new SpannableStringBuilder(mentionText);
            applyNicknameSpan(builder, userInfo, 0, mentionText.length());
            subject.append(builder);
        }

    }

    /**
     * 返回已 @ 的用户 id 列表
     */
    public List<Long> getUserIds() {
        List<Long> longs = new ArrayList<>();
        for (BaseUserInfoEntity mentionedUser : mentionedUsers) {
            longs.add(mentionedUser.userId);
        }
        return longs;
    }

    /**
     * 内容高亮显示
     *
     * @param sourceStart 起始位置
     * @param sourceEnd 结束位置
     */
    public final void applyNicknameSpan(SpannableStringBuilder builder, BaseUserInfoEntity userInfo, int sourceStart, int sourceEnd) {
        TextSpan type = new NicknameSpan(userInfo.userId, userInfo.userSid);
        type.setColor(highlightColor);
        builder.setSpan(type, sourceStart, sourceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public final String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    public class MentionTextWatcher implements TextWatcher {

        /**
         * 0 means idle, 1 means the edit hit a mention span that must be cleaned up, and 2 means
         * the cleanup's own setText is running and must be ignored.
         */
        public int state = 0;

        private MentionTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only removals and replacements of a different length are inspected: count 0 is a
            // pure insertion, and count equal to after is a same-length replacement.
            if (mentionEnabled && !(count == 0 || count == after) && state == 0) {
                Editable subject = editText.getText();
                int end = start + count;
                if (!mentionedUsers.isEmpty()) {
                    // 取出被删除范围内的 span，判断是否删除了已 @ 的用户。
                    NicknameSpan[] spans = subject.getSpans(start, end, NicknameSpan.class);
                    for (NicknameSpan span : spans) {
                        for (BaseUserInfoEntity userInfo : mentionedUsers) {
                            if (userInfo.userId == span.getUserId()) {
                                state = 1;
                                mentionedUsers.remove(userInfo);
                                // Leaving the inner loop right after the removal stops iterating
                                // the list once it has changed, so each span removes at most one
                                // user.
                                break;
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (state == 1) {
                // 移除被删除的 spans。
                NicknameSpan[] spans = s.getSpans(0, s.length(), NicknameSpan.class);
                for (NicknameSpan span : spans) {
                    BaseUserInfoEntity userInfo = new BaseUserInfoEntity();
                    userInfo.userId = span.getUserId();
                    // The lookup uses a new entity holding only the span's user id. Deleting the
                    // trailing space of "@Tom " leaves "@Tom" under the span, and that leftover is
                    // deleted here.
                    if (!mentionedUsers.contains(userInfo)) {
                        int spanStart = s.getSpanStart(span);
                        int spanEnd = s.getSpanEnd(span);
                        if (spanStart >= 0 && spanEnd >= 0) {
                            s.delete(spanStart, spanEnd);
                        }
                    }
                }
                // setText re-enters the watcher synchronously. With state 2, beforeTextChanged
                // skips its check and afterTextChanged resets state to 0, and the cursor is then
                // moved to the end.
                state = 2;
                editText.setText(s);
                editText.setSelection(s.length());
            } else {
                state = 0;
            }
        }
    }


}
