package com.dalvebex.android.live.one_to_one_chat_video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.one_to_one_chat_video.entity.VideoFinishEntity;

/**
 * 视频结束面板：对方头像、昵称、通话时长、玫瑰数，用户一侧可打星评价
 */
public class P2PVideoFinishView extends LinearLayout {

    public ImageView closeView;
    public ImageView ivAvatar;
    public TextView tvName;
    public TextView tvDuration;
    public TextView tvRose;
    public RatingBar ratingBar;
    public TextView tvSubmitAppraise;

    public P2PVideoFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.live_b_close);
        addView(closeView);
        ivAvatar = new ImageView(context);
        addView(ivAvatar, new LayoutParams(dp(72), dp(72)));
        tvName = new TextView(context);
        addView(tvName);
        tvDuration = new TextView(context);
        addView(tvDuration);
        tvRose = new TextView(context);
        addView(tvRose);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(5f);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvSubmitAppraise = new TextView(context);
        tvSubmitAppraise.setText(R.string.p2p_submit_appraise);
        addView(tvSubmitAppraise);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** 打出的星数 */
    public float getStarNum() {
        return ratingBar.getRating();
    }

    public void setContentView(VideoFinishEntity data) {
        if (data == null) {
            return;
        }
        ImageLoaderUtil.loadCircleAvatar(ivAvatar, data.getAvatarURL(), data.getGender());
        tvName.setText(data.getUserName());
        tvDuration.setText(getContext().getString(R.string.p2p_finish_duration, data.getVideoDuration()));
        tvRose.setText(getContext().getString(R.string.p2p_finish_rose, data.getRoseNum()));
    }
}
