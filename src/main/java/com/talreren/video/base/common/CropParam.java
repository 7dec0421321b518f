/*
 * Holds the settings for one video crop job: source and destination paths, start and end times and
 * a crop rectangle, on top of whatever VideoParam carries. Getters expose everything except the
 * rectangle.
 */
package com.talreren.video.base.common;

import android.graphics.Rect;

public class CropParam extends VideoParam {
    public static final long serialVersionUID = 8143453418205976916L;

    public Rect mCropRect;
    public String mInputPath;
    public String mOutputPath;
    public long mStartTime;
    public long mEndTime;

    public long getEndTime() {
        return mEndTime;
    }

    public String getInputPath() {
        return mInputPath;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public static class Builder {

        public Builder() {
            new CropParam();
        }
    }
}
