/*
 * Callbacks for showing comments: two receive an AtManager.AtComment, and one takes a nullable
 * title and content.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.footer.AtManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 弹幕view
 *
 */
public interface DanmuView {

    /**
     * 显示消息
     */
    void showAtComment(@NotNull AtManager.AtComment atComment);

    void showAtMessage(@NotNull AtManager.AtComment atComment);

    /**
     * 显示消息
     */
    void showMessage(@Nullable String title, @Nullable String content);
}
