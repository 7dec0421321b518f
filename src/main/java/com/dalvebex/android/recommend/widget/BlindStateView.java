/*
 * Shows a compact status strip for a live session. It inflates one layout, keeps references to its
 * text, icon, background root and Lottie animation view, and offers four styling presets. Each
 * show method sets the arrow drawable, background shape, state text, text colour and small icon
 * together on the same child views, so calling a different preset fully replaces the previous
 * look. The presets rely on initView having filled the fields, which both constructors do.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.widget.DrawableCenterTextView;
import com.dalvebex.android.recommend.R;

public class BlindStateView extends FrameLayout {
    public TextView stateText;
    public DrawableCenterTextView centerText;
    public ImageView liveIcon;
    public View rootView;
    public LottieAnimationView liveStartView;

    public BlindStateView(Context context) {
        super(context);
        initView(context);
    }

    public BlindStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        // With attachToRoot true the layout is added under this FrameLayout and the returned view
        // is this view itself, so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_blind_date, this, true);
        rootView = view.findViewById(R.id.root_view);
        liveStartView = view.findViewById(R.id.live_start_view);
        stateText = view.findViewById(R.id.tv_blind_state);
        centerText = view.findViewById(R.id.tv_centertext_view);
        liveIcon = view.findViewById(R.id.iv_small_live);
        // Integer.MAX_VALUE repeats make the Lottie animation loop practically without end once it
        // plays; this call only sets the count and does not start playback.
        liveStartView.setRepeatCount(Integer.MAX_VALUE);
    }

    public void showBlindDateState() {
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_rightarrow_red, 0);
        rootView.setBackgroundResource(R.drawable.shape_bg_profile_living_public);
        stateText.setText(R.string.blind_dating);
        centerText.setTextColor(ResourceUtil.getColor(R.color.color_FF739F));
        liveIcon.setImageResource(R.drawable.img_userinfopage_living);
    }


    public void showGroupState() {
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_rightarrow_yellow, 0);
        rootView.setBackgroundResource(R.drawable.shape_bg_profile_living_group);
        stateText.setText(R.string.live_group_5);
        centerText.setTextColor(ResourceUtil.getColor(R.color.color_ff8b30));
        // Resource id 0 clears the small icon, so the group preset shows no live icon.
        liveIcon.setImageResource(0);
    }

    public void showPrivateVoiceState() {
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_rightarrow_blue, 0);
        rootView.setBackgroundResource(R.drawable.shape_bg_profile_living_private_voice);
        stateText.setText(R.string.live_private_voice_5);
        centerText.setTextColor(ResourceUtil.getColor(R.color.color_639bfa));
        liveIcon.setImageResource(R.drawable.img_userinfopage_living_private_voice);
    }

    public void showPrivateVideoState() {
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_rightarrow_purple, 0);
        rootView.setBackgroundResource(R.drawable.shape_bg_profile_living_private_video);
        stateText.setText(R.string.live_private_5);
        centerText.setTextColor(ResourceUtil.getColor(R.color.color_9B78FF));
        liveIcon.setImageResource(R.drawable.img_userinfopage_zhuanshu_living);
    }

}
