/*
 * Entity carrying the one nullable url returned by TaskCenterService.getSignInUrl;
 * getEqualityFields returns null like the other task-center entities.
 */
package com.dalvebex.android.ui.task_center;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

public final class TaskCenterSignInData extends BaseEntity {

    @Nullable
    public String url;

    @Nullable
    public final String getUrl() {
        return url;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
