/*
 * Profile row tagged viewType 1 that holds the user's nullable introduction text, which can be
 * read from the final field or from getIntroduction.
 */
package com.dalvebex.android.recommend.entity;

import org.jetbrains.annotations.Nullable;

/**
 * 交友宣言数据
 */
public final class FriendshipDeclarationEntity extends ProfileEntity {
    public FriendshipDeclarationEntity(@Nullable String introduction) {
        this.introduction = introduction;
        viewType = 1;
    }

    @Nullable
    public final String introduction;

    @Nullable
    public final String getIntroduction() {
        return introduction;
    }

}
