/*
 * A list item layout that exposes its first AutoPlayVideoView child to an auto-play controller. It
 * finds that child once inflation finishes, reports itself fully visible only when the child's
 * visible ratio is exactly 1, and allows auto-play in every case. Callers set and read the
 * position to identify the item.
 */
package com.dalvebex.android.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talreren.base.util.ViewsUtil;

public class AutoPlayListItemView extends ConstraintLayout implements IAutoPlayVideoLayout {

    public int position;
    public AutoPlayVideoView videoView;

    public AutoPlayListItemView(Context context) {
        super(context);
    }

    public AutoPlayListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean isFullyVisible() {
        // Exact equality with 1.0 means any partly clipped child counts as not fully visible; with
        // no child found the answer is false.
        return videoView != null && ViewsUtil.getVisibleRatio(videoView) == 1.0f;
    }

    @Override
    public AutoPlayVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        try {
            int childrenCount = getChildCount();
            if (childrenCount > 0) {
                for (int i = 0; i < childrenCount; i++) {
                    View child = getChildAt(i);
                    if (child instanceof AutoPlayVideoView) {
                        videoView = (AutoPlayVideoView) child;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canAutoPlay() {
        return true;
    }
}
