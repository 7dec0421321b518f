/*
 * A TextSpan subclass describing a jump target. It holds an int type fixed by the constructor,
 * plus a url and a path that stay null until assigned: the path through setPath, the url only
 * through its field.
 */
package com.dalvebex.android.common.widget.span;

import org.jetbrains.annotations.Nullable;

/**
 * 页面跳转类型span
 */
public final class RouterSpan extends TextSpan {
    public final int type;
    @Nullable
    public String url;
    @Nullable
    public String path;

    public RouterSpan(int type) {
        this.type = type;
    }

    public final void setPath(@Nullable String path) {
        this.path = path;
    }

    public final int getType() {
        return type;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    @Nullable
    public final String getPath() {
        return path;
    }
}
