/*
 * Inflates a clickable mask that sits below the mic seats in the video area. Its top margin and
 * height come from the screen height and seat geometry, and taps go to a listener supplied through
 * setMaskClickListener.
 */
package com.dalvebex.android.live.group_chat_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.ext.FloatExtKt;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.DensityUtils;

import java.util.List;

public class VideoChatMask extends ConstraintLayout {

    /**
     * Cleared for good once layoutMask sees a seat with a non-zero index. After that every
     * layoutMask call returns without changes.
     */
    public boolean autoLayoutEnabled = true;

    public VideoChatMask(Context context) {
        super(context);
        initMaskView();
    }

    public VideoChatMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaskView();
    }

    public VideoChatMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskView();
    }

    public void refreshMask() {
        layoutMask(LiveConfigManager.getSeatAspectRatio(LiveType.sLiveType), null);
    }

    public void setMaskClickListener(OnMaskClickListener listener) {
        maskClickListener = listener;
    }

    public final void initMaskView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_chat_mask_layer, this);
        setOnClickListener(clickListener);
    }

    /**
     * The video height is screenHeight / aspectRatio. For example, 2000 / 2 gives 1000, and with a
     * seat height of 0.4 the top margin is 400 plus 2 dp. Seats with index 0 push the margin to
     * their bottom edge. The first seat with any other index sets the margin to 1000 minus twice
     * its height, so 0.25 gives 500, then stops the loop. The mask height is whatever remains
     * below the margin.
     */
    public void layoutMask(float aspectRatio, List<Seat> micSeats) {
        if (!autoLayoutEnabled) {
            return;
        }
        float screenHeight = DensityUtils.getScreenHeight(getContext());
        float screenHeight_16$9 = screenHeight / aspectRatio;
        float marginTop = LiveConfigManager.getSeatHeight(LiveType.sLiveType) * screenHeight_16$9 + FloatExtKt.dp2Px(2.0F);
        if (micSeats != null) {
            for (Seat seat : micSeats) {
                if (seat.index == 0) {
                    marginTop = (seat.height + seat.y) * screenHeight_16$9 + FloatExtKt.dp2Px(2.0F);
                } else {
                    autoLayoutEnabled = false;
                    marginTop = screenHeight_16$9 - seat.height * screenHeight_16$9 * 2;
                    break;
                }
            }
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.topMargin = (int) marginTop;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (screenHeight_16$9 - marginTop);
        setLayoutParams(layoutParams);
    }

    public OnMaskClickListener maskClickListener;
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            // setMaskClickListener must have been called before the first tap, because the
            // listener is called without a null check.
            maskClickListener.onMaskClick();
        }
    };

    public interface OnMaskClickListener {

        void onMaskClick();

    }
}
