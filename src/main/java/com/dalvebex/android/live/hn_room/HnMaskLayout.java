/*
 * Overlay laid over the seat area of a live room. It shows waiting placeholders, apply and online
 * counts with a bouncing indicator, mic tips and rose prices for a left (male) and a right
 * (female) side. Every constructor calls initViews, which inflates the layout and sends clicks on
 * the wait areas and count texts to an OnMaskClickListener. layoutMask places the overlay below
 * the seats using the screen height and the seat geometry, and locks itself after the first seat
 * whose index is not zero. updateOnlineCount keeps the last apply count per side, and the animator
 * maps let each bounce be cancelled on hide or detach. Several branches depend on the static
 * LiveType.mediaType.
 */
package com.dalvebex.android.live.hn_room;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ScreenUtils;
import com.dalvebex.android.common.utils.ext.FloatExtKt;
import com.dalvebex.android.common.utils.viewanimator.AnimationBuilder;
import com.dalvebex.android.common.utils.viewanimator.ViewAnimator;
import com.dalvebex.android.live.LiveConfigManager;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.live_views.entity.Seat;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.live.utils.NoDoubleClickListener;
import com.talreren.base.util.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HnMaskLayout extends FrameLayout {
    public TextView tvWaitTip1;
    public View ivWait1;
    public TextView tvMaleMicTip;
    public TextView tvMaleMicRose;
    public TextView tvLeftOnlineCount;
    public View layoutWaitMir1;
    public View layoutWaitMir2;
    public View ivWait2;
    public TextView tvWaitTip2;
    public TextView tvFemaleMicTip;
    public TextView tvFemaleMicRose;
    public ImageView ivMaleWait;
    public TextView tvRightOnlineCount;
    public ImageView ivFemaleWait;
    public View tvApplyAnim01;
    public View tvApplyAnim02;
    /**
     * Cleared by layoutMask once it meets a seat with a non-zero index; after that, every
     * layoutMask and refreshLeftPanel call returns without moving the mask.
     */
    public boolean layoutEnabled = true;
    public OnMaskClickListener maskClickListener;
    /**
     * Clicks on the first wait area or the left count go to onLeftClick, and clicks on the second
     * wait area or the right count go to onRightClick; with no listener set, clicks are dropped.
     */
    public NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onViewClick(View v) {
            if (maskClickListener == null) {
                return;
            }
            if (v.getId() == R.id.layout_wait_mir_1 || v.getId() == R.id.tv_left_online_count) {
                maskClickListener.onLeftClick();
            }
            else if (v.getId() == R.id.layout_wait_mir_2 || v.getId() == R.id.tv_right_online_count) {
                maskClickListener.onRightClick();
            }
        }
    };
    /**
     * Last apply count shown for each side. updateOnlineCount compares the new count against it,
     * so the indicator bounces only on the update where the count changes.
     */
    public int leftApplyCount = 0;
    public int rightApplyCount = 0;

    public View maleApplyLayout, maleSeat;
    public View femaleApplyLayout, femaleSeat;
    /**
     * Builder and animator of the latest showAnimated call only; animations for each view are
     * tracked in the two maps below.
     */
    public AnimationBuilder animationBuilder;
    public ViewAnimator animator;
    /**
     * Keyed by indicator view, so each view has at most one running bounce; entries are removed on
     * hide and cleared on detach.
     */
    private final Map<View, ViewAnimator> applyAnimators = new HashMap<>();
    private final Map<View, AnimationBuilder> applyBuilders = new HashMap<>();

    public HnMaskLayout(Context context) {
        super(context);
        initViews();
    }

    public HnMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HnMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Uses the configured seat height for the current live type, because no seat list is passed;
     * this does nothing once layoutEnabled is false.
     */
    public void refreshLeftPanel() {
        float heightAspect = LiveConfigManager.getSeatAspectRatio(LiveType.currentType);
        layoutMask(heightAspect, null);
    }

    /**
     * Called from every constructor, so an override in a subclass runs before that subclass's
     * field initializers.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hn_match_mask_layer, this);
        layoutWaitMir1 = findViewOf(R.id.layout_wait_mir_1);
        ivWait1 = findViewOf(R.id.iv_wait_1);
        tvWaitTip1 = findViewOf(R.id.tv_wait_tip_1);
        maleApplyLayout = findViewOf(R.id.male_apply_layout);
        maleSeat = findViewOf(R.id.male_seat);
        tvMaleMicTip = findViewOf(R.id.tv_male_mic_tip);
        tvMaleMicRose = findViewOf(R.id.tv_male_mic_rose);
        tvLeftOnlineCount = findViewOf(R.id.tv_left_online_count);
        layoutWaitMir2 = findViewOf(R.id.layout_wait_mir_2);
        ivWait2 = findViewOf(R.id.iv_wait_2);
        tvWaitTip2 = findViewOf(R.id.tv_wait_tip_2);
        femaleApplyLayout = findViewOf(R.id.female_apply_layout);
        femaleSeat = findViewOf(R.id.female_seat);
        tvFemaleMicTip = findViewOf(R.id.tv_female_mic_tip);
        tvFemaleMicRose = findViewOf(R.id.tv_female_mic_rose);
        tvRightOnlineCount = findViewOf(R.id.tv_right_online_count);

        tvApplyAnim01 = findViewOf(R.id.tvApplyAnim01);
        tvApplyAnim02 = findViewOf(R.id.tvApplyAnim02);

        ivMaleWait = findViewOf(R.id.iv_male_wait);
        ivFemaleWait = findViewOf(R.id.iv_female_wait);

        // Both wait areas and both count texts share one listener, which tells them apart by view
        // id.
        layoutWaitMir1.setOnClickListener(clickListener);
        layoutWaitMir2.setOnClickListener(clickListener);
        tvLeftOnlineCount.setOnClickListener(clickListener);
        tvRightOnlineCount.setOnClickListener(clickListener);
    }

    /**
     * The unchecked generic cast lets callers assign the result to any View subtype; a wrong type
     * fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewOf(int resId) {
        return findViewById(resId);
    }

    /**
     * Stops both apply indicators and every bounce animation so nothing keeps running after
     * detach.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tvApplyAnim01 != null) {
            tvApplyAnim01.clearAnimation();
        }
        if (tvApplyAnim02 != null) {
            tvApplyAnim02.clearAnimation();
        }
        if (animator != null) {
            animator.cancel(animationBuilder);
        }
        // Each tracked bounce is cancelled with its own builder, which is looked up before the
        // maps are cleared.
        for (Map.Entry<View, ViewAnimator> entry : applyAnimators.entrySet()) {
            entry.getValue().cancel(applyBuilders.get(entry.getKey()));
        }
        applyAnimators.clear();
        applyBuilders.clear();
        animationBuilder = null;
    }

    public void hideWaitViews(int index) {
        // In media type 1, the seat and apply areas are hidden and both count texts are shown,
        // whatever the index. Otherwise the wait icons and tips are hidden. Index 0 also hides the
        // male seat and the female apply area, and index 1 hides the opposite pair.
        if (LiveType.mediaType == 1) {
            maleApplyLayout.setVisibility(GONE);
            maleSeat.setVisibility(GONE);
            femaleApplyLayout.setVisibility(GONE);
            femaleSeat.setVisibility(GONE);
            tvLeftOnlineCount.setVisibility(VISIBLE);
            tvRightOnlineCount.setVisibility(VISIBLE);
        } else {
            ivWait1.setVisibility(GONE);
            tvWaitTip1.setVisibility(GONE);
            ivWait2.setVisibility(GONE);
            tvWaitTip2.setVisibility(GONE);
            if (index == 0) {
                maleSeat.setVisibility(GONE);
                femaleApplyLayout.setVisibility(GONE);
            } else if (index == 1) {
                femaleSeat.setVisibility(GONE);
                maleApplyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Index 1 or 2 picks the first or second wait area. A nonzero visibility value shows it and 0
     * makes it INVISIBLE; other indexes do nothing.
     */
    public void updateWaitVisibility(int index, int visibility) {
        switch (index) {
            case 1:
                setWaitViewVisible(index, layoutWaitMir1, tvWaitTip1, visibility != 0);
                break;
            case 2:
                setWaitViewVisible(index, layoutWaitMir2, tvWaitTip2, visibility != 0);
                break;
        }
    }

    /**
     * Computes the mask's top margin and height in pixels from the screen height. render is the
     * screen height divided by heightAspect, and the mask's height is render minus top.
     */
    public synchronized void layoutMask(float heightAspect, List<Seat> seats) {
        if (!layoutEnabled) {
            return;
        }
        Context context = getContext();
        float screenHeight = DensityUtils.getScreenHeight(context);
        float render = screenHeight / heightAspect;
        // 麦屏锚点  从哪里开始计算
        float top = screenHeight / heightAspect * LiveConfigManager.getSeatHeight(LiveType.currentType)
                + FloatExtKt.dp2Px(-18.0F);
        // Seats are visited in order. Each index-0 seat sets top to its bottom edge, (y + height)
        // times render less 18 dp, so y 0.1 and height 0.4 give 500 px less 18 dp. The first seat
        // with any other index sets top to render minus its height times render, minus 20 dp,
        // locks further layout and ends the loop.
        if (seats != null) {
            for (Seat s : seats) {
                if (s.index != 0) {
                    layoutEnabled = false;
                    top = render - s.height * render - FloatExtKt.dp2Px(20.0F);
                    break;
                } else {
                    top = (s.y + s.height) * render + FloatExtKt.dp2Px(-18.0F);
                }
            }
        }
        // A view with no params yet gets fresh MATCH_PARENT by WRAP_CONTENT margin params before
        // the margin is set.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params == null) {
            params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        params.topMargin = (int) top;
        params.width = LayoutParams.MATCH_PARENT;
        // Both casts truncate, and height uses the untruncated top: with top 482.4 px and render
        // 1000, the margin is 482 and the height 517.
        params.height = (int) (render - top);
        setLayoutParams(params);
    }

    /**
     * 设置等待区域显示
     */
    public final void setWaitViewVisible(int index, View layoutBackground, TextView tvTip, boolean show) {
        // INVISIBLE rather than GONE keeps the area's space, so the views around it do not shift.
        layoutBackground.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 申请人数提示
     */
    public final void setApplyPeopleText(TextView tip, int userCount) {
        // Only media type 1 writes the count; in other types the tip keeps its previous text.
        if (LiveType.mediaType == 1) {
            tip.setText(BaseApplication.getAppContext().getString(R.string.apply_people_num,
                    String.valueOf(userCount)));
        }
    }

    public void setMaskClickListener(OnMaskClickListener maskClickListener) {
        this.maskClickListener = maskClickListener;
    }

    public void setLeftWaitImage(@DrawableRes int leftWaitImage) {
        ivMaleWait.setImageResource(leftWaitImage);
    }

    public void setLeftWaitImage(String leftWaitImageUrl) {
        // A null or empty URL leaves the current image. Otherwise the URL converted by
        // PhotoUrlUtils.toWebpUrl is loaded, with the male placeholder drawable as the default.
        if (!TextUtils.isEmpty(leftWaitImageUrl)) {
            ImageLoaderUtil.loadImageWithDefaultRes(ivMaleWait, PhotoUrlUtils.toWebpUrl(leftWaitImageUrl),
                    R.drawable.bg_xiangqin_male);
        }
    }

    public void setRightWaitImage(@DrawableRes int rightWaitImage) {
        ivFemaleWait.setImageResource(rightWaitImage);
    }

    public void setRightWaitImage(String rightWaitImageUrl) {
        // Same rule as the left side, with the female placeholder drawable as the default.
        if (!TextUtils.isEmpty(rightWaitImageUrl)) {
            ImageLoaderUtil.loadImageWithDefaultRes(ivFemaleWait, PhotoUrlUtils.toWebpUrl(rightWaitImageUrl),
                    R.drawable.bg_xiangqin_female);
        }
    }

    /**
     * One background resource is applied to both wait images.
     */
    public void setWaitBackground(@DrawableRes int background) {
        ivMaleWait.setBackgroundResource(background);
        ivFemaleWait.setBackgroundResource(background);
    }

    public interface OnMaskClickListener {
        void onRightClick();

        void onLeftClick();
    }

    /**
     * 设置申请列队人数
     *
     * @param applyCount  申请人数
     * @param onlineCount 在线人数
     * @param side        1 左边，其他 右边
     */
    public void updateOnlineCount(int applyCount, int onlineCount, int side) {
        // The text comes from a format resource that takes the apply count and the online count,
        // in that order.
        String allCount = getContext().getString(R.string.apply_num_and_online_num, applyCount, onlineCount);
        SpannableStringBuilder minCount = new SpannableStringBuilder(allCount);
        if (applyCount > 0) {
            // When the apply count is positive, the span tints from index 0 over the count's digit
            // length plus two characters, for example 4 characters for a count of 12.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F95162"));
            minCount.setSpan(span, 0, String.valueOf(applyCount).length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (side == 1) {
            tvLeftOnlineCount.setText(minCount);
            // The bounce restarts only when a positive count differs from the stored one; a
            // repeated or zero count hides the indicator. For example, 3 then 3 hides it, while 3
            // then 4 bounces again.
            if (applyCount > 0 && applyCount != leftApplyCount) {
                showAnimated(tvApplyAnim01);
            } else {
                hideView(tvApplyAnim01);
            }
            leftApplyCount = applyCount;
        } else {
            tvRightOnlineCount.setText(minCount);
            if (applyCount > 0 && applyCount != rightApplyCount) {
                showAnimated(tvApplyAnim02);
            } else {
                hideView(tvApplyAnim02);
            }
            rightApplyCount = applyCount;
        }
    }

    /**
     * Bounces the view 5dp up and back every 600 ms, forever. The fields hold the most recent
     * animation; each view's running animation is also tracked so it can be cancelled later.
     */
    public void showAnimated(View view) {
        // Cancelling first keeps one bounce per view, so repeated calls do not stack animations.
        cancelAnimated(view);
        view.setVisibility(VISIBLE);
        animator = ViewAnimator.newInstance();
        animationBuilder = animator.animate(new View[]{view})
                .translationY(0.0f, ScreenUtils.dpToPx(-5f), 0.0f)
                .interpolator(new LinearInterpolator())
                .repeatMode(1)
                .repeatCount(-1) // 无限次
                .duration(600L); // 毫秒
        animationBuilder.start();
        applyAnimators.put(view, animator);
        applyBuilders.put(view, animationBuilder);
    }

    /**
     * Removes the view's entries before cancelling, so a view with no running bounce is a no-op.
     */
    private void cancelAnimated(View view) {
        ViewAnimator oldAnimator = applyAnimators.remove(view);
        AnimationBuilder oldBuilder = applyBuilders.remove(view);
        if (oldAnimator != null) {
            oldAnimator.cancel(oldBuilder);
        }
    }

    /**
     * Stops and hides the apply indicator: side 1 is the left one, and any other value is the
     * right one.
     */
    public void playApplyAnim(int side) {
        if (side == 1) {
            hideView(tvApplyAnim01);
        } else {
            hideView(tvApplyAnim02);
        }
    }

    public void hideView(View tvApply) {
        // Cancelling before setting GONE leaves no repeating animation tracked for a hidden view.
        cancelAnimated(tvApply);
        tvApply.setVisibility(GONE);
    }

    /**
     * 设置麦位提示文字
     *
     * @param side    1 左边，2 右边
     * @param textRes 文字资源
     */
    public void setApplyTextByTarget(int side, int textRes) {
        // Sides other than 1 and 2 are ignored.
        switch (side) {
            case 1:
                tvMaleMicTip.setText(textRes);
                break;
            case 2:
                tvFemaleMicTip.setText(textRes);
                break;
        }
    }

    /**
     * 更新麦位玫瑰花价钱
     */
    public void updateMicRose(int position, int leftCosText, int rightCosText) {
        // Both rose labels go to LiveVideoUtils.showRoseCost, together with the position and both
        // costs.
        LiveVideoUtils.showRoseCost(tvMaleMicRose, tvFemaleMicRose, position, leftCosText, rightCosText);
    }

    public void setWaitTip(int remoteUid, int applyNum) {
        // Values 1 and 2 choose the first or second wait tip; other values do nothing, and the
        // text changes only in media type 1.
        switch (remoteUid) {
            case 1:
                setApplyPeopleText(tvWaitTip1, applyNum);
                break;
            case 2:
                setApplyPeopleText(tvWaitTip2, applyNum);
                break;
        }
    }
}
