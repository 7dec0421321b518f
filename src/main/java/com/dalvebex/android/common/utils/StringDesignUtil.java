/*
 * Joins an array or list of words into one SpannableStringBuilder and colors each word with the
 * color at the same index.
 */
package com.dalvebex.android.common.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class StringDesignUtil {

    /**
     * 按照指定颜色来显示文字
     * @param words 要显示的文字
     * @param color 指定显示颜色
     */
    public static SpannableStringBuilder buildColoredText(String[] words,int[] color) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int position = 0;
        if (words == null) {
            return sb;
        }
        // For example, words {"a","bc"} with colors {red} give "abc" with only "a" red. Words past
        // the end of the color array keep the default color.
        for (int i = 0; i < words.length; i++) {
            // Recording the length before appending makes the span cover exactly this word.
            position = sb.length();
            sb.append(words[i]);
            if (color != null && color.length > i) {
                // Exclusive-exclusive spans do not grow over text inserted later at either edge.
                sb.setSpan(new ForegroundColorSpan(color[i]), position, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * 按照指定颜色来显示文字
     * @param words 要显示的文字
     * @param color 指定显示颜色
     */
    public static SpannableStringBuilder buildColoredTextFromList(List<String> words,List<Integer> color) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int position = 0;
        // Null or empty input returns an empty builder rather than null.
        if (words == null || words.isEmpty()) {
            return sb;
        }
        for (int i = 0; i < words.size(); i++) {
            position = sb.length();
            sb.append(words.get(i));
            if (color != null && color.size() > i) {
                // get(i) is unboxed to an int, so a null color entry throws a
                // NullPointerException.
                sb.setSpan(new ForegroundColorSpan(color.get(i)), position, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

}
