/*
 * Entity with the display content of the tip referenced by TaskCenterData.finishTip: title text
 * and image, button text and gift image, each nullable and exposed through a plain getter, with
 * getEqualityFields returning null.
 */
package com.dalvebex.android.ui.task_center;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

public final class TaskCenterGotData extends BaseEntity {
    @Nullable
    public String titleText;
    @Nullable
    public String titleImage;
    @Nullable
    public String buttonText;
    @Nullable
    public String giftImage;

    @Nullable
    public final String getButtonText() {
        return buttonText;
    }

    @Nullable
    public final String getGiftImage() {
        return giftImage;
    }

    @Nullable
    public final String getTitleImage() {
        return titleImage;
    }

    @Nullable
    public final String getTitleText() {
        return titleText;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
