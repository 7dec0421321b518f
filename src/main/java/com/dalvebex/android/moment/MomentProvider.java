/*
 * Reports moments as enabled only while an activity of class PhotoAndVideoActivity is tracked by
 * the activity manager; init does nothing.
 */
package com.dalvebex.android.moment;

import android.content.Context;

import com.dalvebex.android.common.interfaces.iprovider.IMomentProvider;
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity;
import com.talreren.base.ActivityManager;

import org.jetbrains.annotations.Nullable;

public final class MomentProvider implements IMomentProvider {

    @Override
    public boolean isMomentEnabled() {
        return ActivityManager.getInstance().containsActivityOfClass(PhotoAndVideoActivity.class);
    }

    @Override
    public void init(@Nullable Context context) {

    }
}
