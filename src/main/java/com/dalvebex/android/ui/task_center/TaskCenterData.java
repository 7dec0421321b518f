/*
 * Response entity for the task-center popup: popup says whether to show it, and two nullable parts
 * carry the finished-reward tip and the reward to claim; getEqualityFields returns null.
 */
package com.dalvebex.android.ui.task_center;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

public final class TaskCenterData extends BaseEntity {

    public boolean popup;
    @Nullable
    public TaskCenterGotData finishTip;
    @Nullable
    public TaskCenterGetData getRewards;

    @Nullable
    public final TaskCenterGotData getFinishTip() {
        return finishTip;
    }

    /**
     * The getter shares the field's name and returns the TaskCenterGetData part, not the
     * TaskCenterGotData held in finishTip.
     */
    @Nullable
    public final TaskCenterGetData getRewards() {
        return getRewards;
    }

    public final boolean isPopup() {
        return popup;
    }

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
