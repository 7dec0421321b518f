/*
 * Holds a title, some content and an array of JSON strings, each of which parseExtra decodes on
 * demand into an Extra.
 */
package com.dalvebex.android.message.ui.chat.entity;

import com.talreren.zaloggo.utils.JsonUtils;

import java.io.Serializable;

public class MultiRichContentEntity implements Serializable {

    public String title;
    public String content;
    public String[] extra;

    public Extra parseExtra(int index) {
        if (extra == null || extra.length == 0) {
            return null;
        }
        // Valid indexes run from 0 to length-1; with three entries, index 3 or -1 returns null
        // instead of throwing.
        if (index < 0 || index > extra.length - 1) {
            return null;
        }
        return JsonUtils.fromJson(extra[index], Extra.class);
    }

    public static class Extra implements Serializable {
        public int clientDirectType;
        public String params;
    }
}
