/*
 * A TextSpan subclass holding a user id and a nullable nickname, both set once in the constructor
 * and read through getters.
 */
package com.dalvebex.android.common.widget.span;

import org.jetbrains.annotations.Nullable;

/**
 * 昵称span
 */
public final class NicknameSpan extends TextSpan {
    public final long userId;

    @Nullable
    public final String nickname;

    public NicknameSpan(long userId, @Nullable String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public final long getUserId() {
        return userId;
    }

    @Nullable
    public final String getNickname() {
        return nickname;
    }
}
