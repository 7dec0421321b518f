/*
 * Entity for a claimable reward: name is annotated non-null, but nothing in the class assigns it,
 * so it holds whatever the parsed response supplied; the images and the red-package title are
 * optional display content, and getEqualityFields returns null.
 */
package com.dalvebex.android.ui.task_center;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskCenterGetData extends BaseEntity {

    @NotNull
    public String name;
    @Nullable
    public String titleImage;
    @Nullable
    public String bgImage;
    @Nullable
    public String giftImage;
    @Nullable
    public String buttonImage;
    @Nullable
    public String redPackageTitleText;

    @Nullable
    public final String getRedPackageTitleText() {
        return redPackageTitleText;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
