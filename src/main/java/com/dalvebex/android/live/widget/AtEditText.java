/*
 * Edit field that keeps the cursor from landing inside an @nickname. When the selection touches a
 * NicknameSpan, the cursor jumps to just past the space that ends that nickname.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalvebex.android.common.widget.span.NicknameSpan;

public class AtEditText extends AppCompatEditText {

    public AtEditText(Context context) {
        super(context);
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);

        Editable editable = getText();
        if (editable == null) {
            return;
        }

        // 光标在末尾时不用调整
        if (start >= editable.length()) {
            return;
        }
        // 初始位置不用调整
        if (start == 0) {
            return;
        }

        String text = editable.toString();
        final int length = text.length();

        // 选中的String
        NicknameSpan[] stringSpans = editable.getSpans(start, end, NicknameSpan.class);

        if (stringSpans != null && stringSpans.length > 0) { // 存在昵称
            // Scans right from the cursor. An '@' reached first leaves the cursor where it is,
            // while a space reached first ends the nickname. If neither appears before the end,
            // nothing changes. For "@Tom hi" with the cursor at 2, the space at 4 moves the cursor
            // to 5.
            for (int i = start; i < length; i++) {
                char c = text.charAt(i);
                if (c == '@') {
                    return;
                } else if (c == ' ') { // 空格，光标移到昵称之后
                    setSelection(i + 1);
                    break;
                }
            }
        }
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
