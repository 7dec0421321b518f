/*
 * Shows one gift combo banner with sender, receiver, gift icon and a count image that ticks up to
 * the combo total, then slides the banner out and hands it back to SmallGiftQueue. showInQueue and
 * updateGift render a gift through renderEffect, which resets the count and starts counting, while
 * showGift keeps counting from the current value to a new total. mCountRunnable steps the count
 * through posted callbacks, and once it reaches the target, scheduleMoveOut waits mTotalDuration
 * before moveOut slides left and calls the queue's refreshWidget. Every new count update cancels a
 * pending move-out. Gifts whose effect value is 5 also loop a shimmer sweep followed by two star
 * animations.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.utils.AnimationListenerAdapter;
import com.dalvebex.android.common.utils.CancelableTask;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.entity.Gift;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.SmallGiftQueue;
import com.talreren.base.util.DensityUtils;

/**
 * Child views are looked up by id in onFinishInflate, so the inflated layout must hold every id
 * read there before any render or animation method runs.
 */
public class GiftCountWidget extends ConstraintLayout {

    /**
     * 背景
     */
    private View mBg;
    /**
     * 送礼人
     */
    private TextView mSender;
    /**
     * 收礼人
     */
    private TextView mReceiver;
    /**
     * 礼物图标
     */
    private ImageView mGiftIcon;
    /**
     * 计数
     */
    private ImageView mCount;
    /**
     * 扫光效果
     */
    private View mShimmer;
    /**
     * 星光特效
     */
    private ImageView mStars1, mStars2;

    /**
     * Created lazily by the first updateCount call and reused for every later gift shown by this
     * widget.
     */
    private GiftCountDrawable mCountDrawable;
    /**
     * Set only by showInQueue and read by the refresh task that moveOut posts, so a widget shown
     * only through updateGift has no queue to refresh.
     */
    private SmallGiftQueue mQueue;
    private GiftEffectParams mEffectParams;
    /**
     * Stored for callers through setMyPos and getMyPos; nothing in this class reads it.
     */
    private Point mMyPos;

    /**
     * Counting state: the count runnable advances mCurrentCount by mStep until it equals
     * mTargetCount.
     */
    private int mTargetCount = 0;
    private int mCurrentCount = 0;
    private int mStep = 1;
    /**
     * Recomputed by updateCount on every count update; 200 ms is only the starting value and the
     * upper bound.
     */
    private long mFrameDelay = 200;
    /**
     * Used twice: as the time budget over which the count ticks are spread, and as the delay
     * between reaching the target and moving out.
     */
    private long mTotalDuration = 3200;

    /**
     * Each cached animation is built on first use, then cleared and reset on later runs so it
     * restarts from its beginning.
     */
    private Animation mShowAnimation;
    private Animation mCountAnimation;
    private Animation mShimmerAnimation;
    private Animation mStarsAnimation1, mStarsAnimation2;

    /**
     * Only written through setIsShifting; while true, renderEffect updates the content without
     * making the widget visible or replaying the slide-in.
     */
    private boolean mShifting;
    /**
     * True from the moment moveOut starts; scheduleMoveOut and scheduleCountUpdate set it back to
     * false.
     */
    private boolean mMovingOut;

    private CancelableTask mShimmerTask;
    private CancelableTask mRefreshTask;
    private CancelableTask mMoveOutTask;

    public GiftCountWidget(Context context) {
        this(context, null);
    }

    public GiftCountWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCountWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads mEffectParams.gift, so it needs updateGift or showInQueue to have run first; a null
     * gift counts as not special.
     */
    private boolean isSpecialGift() {
        Gift gift = mEffectParams.gift;
        return gift != null && gift.effect == 5;
    }

    public boolean isMovingOut() {
        return mMovingOut;
    }

    public boolean isShifting() {
        return mShifting;
    }

    /**
     * Cancels any earlier move-out and queue refresh first, so only the most recently scheduled
     * move-out can fire.
     */
    private void scheduleMoveOut() {
        mMovingOut = false;
        cancelTask(mMoveOutTask);
        cancelTask(mRefreshTask);
        mMoveOutTask = new CancelableTask() {
            @Override
            public void execute() {
                moveOut();
            }
        };
        postDelayed(mMoveOutTask, mTotalDuration);
    }

    /**
     * Cancels the earlier shimmer task so repeated calls leave one pending shimmer, which starts
     * 2000 ms later.
     */
    private void scheduleShimmer() {
        cancelTask(mShimmerTask);
        mShimmerTask = new CancelableTask() {
            @Override
            public void execute() {
                startShimmer();
            }
        };
        postDelayed(mShimmerTask, 2000);
    }

    private void scheduleCountAnimation() {
        if (mCountAnimation == null) {
            mCountAnimation = createCountAnimation();
        } else {
            mCount.clearAnimation();
            mCountAnimation.reset();
        }
        // Runs on each count tick, restarting the bounce of the count image with every new value.
        mCount.startAnimation(mCountAnimation);
    }

    private void startShimmer() {
        if (mShimmerAnimation == null) {
            mShimmerAnimation = createShimmerAnimation();
        } else {
            mShimmer.clearAnimation();
            mShimmerAnimation.reset();
        }
        // The shimmer drawable is built once, at 80 x 41 dp in a fixed color, and kept on the view
        // afterwards.
        if (mShimmer.getBackground() == null) {
            Context context = getContext();
            int width = DensityUtils.dp2px(context, 80);
            int height = DensityUtils.dp2px(context, 41);
            mShimmer.setBackground(new ShimmerDrawable(0xFF46E3FF, width, height));
        }
        mShimmer.setVisibility(VISIBLE);
        mShimmer.startAnimation(mShimmerAnimation);
        // Starting the first star here chains the rest: its end listener plays the second star,
        // whose end listener either schedules the next shimmer or hides everything.
        playStar(mStars1);
    }

    private void startShowAnimation() {
        if (mShowAnimation == null) {
            mShowAnimation = createShowAnimation();
        } else {
            clearAnimation();
            mShowAnimation.reset();
        }
        startAnimation(mShowAnimation);
    }

    public GiftEffectParams getGiftEffectParams() {
        return mEffectParams;
    }

    public Point getMyPos() {
        return mMyPos;
    }

    public int getRevisedHeight() {
        // Fixed 75 dp band height that getTopRevision measures against.
        return DensityUtils.dp2px(getContext(), 75);
    }

    public int getTopRevision() {
        // Vertical offset of the 75 dp band when centred in the measured height; for example, a 95
        // dp widget gives (95 - 75) / 2 = 10 dp.
        return (getMeasuredHeight() - getRevisedHeight()) / 2;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every pending callback so no count tick, shimmer or queue refresh runs against a
        // detached view.
        cancelTask(mShimmerTask);
        cancelTask(mMoveOutTask);
        cancelTask(mRefreshTask);
        removeCallbacks(mCountRunnable);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mBg = findViewById(R.id.bg);
        mSender = findViewById(R.id.tv_live_video_gift_sender);
        mReceiver = findViewById(R.id.tv_live_video_gift_receiver);
        mGiftIcon = findViewById(R.id.iv_gift);
        mCount = findViewById(R.id.view_count);
        mShimmer = findViewById(R.id.shimmer);
        mStars1 = findViewById(R.id.iv_stars_1);
        mStars2 = findViewById(R.id.iv_stars_2);
    }

    private void updateStep() {
        // Remaining ticks are split so large jumps advance in bigger steps; 500 remaining gives a
        // step of 10, 120 gives 2, and anything under 100 gives 1.
        int remaining = Math.max(mTargetCount - mCurrentCount, 1);
        mStep = Math.max(remaining / 50, 1);
    }

    public void setIsShifting(boolean isShifting) {
        mShifting = isShifting;
    }

    public void setMyPos(Point point) {
        mMyPos = point;
    }

    private void hideShimmer() {
        cancelTask(mShimmerTask);
        mShimmer.clearAnimation();
        mShimmer.setVisibility(View.GONE);
        mStars1.clearAnimation();
        mStars1.setVisibility(View.GONE);
        mStars2.clearAnimation();
        mStars2.setVisibility(View.GONE);
    }

    private Animation createCountAnimation() {
        // Scale keyframes 1.5, 0.8, 1.2 and 1.05, run as three stages whose start offsets queue
        // them one after another for 320 ms in total.
        float[] values = {1.5f, 0.8f, 1.2f, 1.05f};
        long[] durations = {160, 80, 80};

        AnimationSet result = new AnimationSet(false);
        // Pivot is the left edge at 80% of the height, so the count bounces from its lower left
        // side.
        ScaleAnimation anim1 = new ScaleAnimation(values[0], values[1], values[0], values[1],
                ScaleAnimation.RELATIVE_TO_SELF, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.8f);
        anim1.setDuration(durations[0]);
        result.addAnimation(anim1);

        ScaleAnimation anim2 = new ScaleAnimation(values[1], values[2], values[1], values[2],
                ScaleAnimation.RELATIVE_TO_SELF, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.8f);
        anim2.setDuration(durations[1]);
        anim2.setStartOffset(anim1.getDuration());
        result.addAnimation(anim2);

        ScaleAnimation anim3 = new ScaleAnimation(values[2], values[3], values[2], values[3],
                ScaleAnimation.RELATIVE_TO_SELF, 0,
                ScaleAnimation.RELATIVE_TO_SELF, 0.8f);
        anim3.setDuration(durations[2]);
        anim3.setStartOffset(anim1.getDuration() + anim2.getDuration());
        result.addAnimation(anim3);

        return result;
    }

    private Animation createShimmerAnimation() {
        AnimationSet result = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(700);
        result.addAnimation(alpha);
        // Sweeps from 0.65 of its own width left of its start to 0.65 of the parent's width across
        // while fading out over 700 ms.
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.65f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.65f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translate.setDuration(700);
        translate.setInterpolator(new DecelerateInterpolator(1.5f));
        result.addAnimation(translate);
        result.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the shimmer after each sweep so it is not left visible at its reset
                // position.
                mShimmer.setVisibility(GONE);
            }
        });
        return result;
    }

    private Animation createStarsAnimation1() {
        AnimationSet result = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(500);
        result.addAnimation(scale);
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.7f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translate.setDuration(500);
        result.addAnimation(translate);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        result.addAnimation(fadeIn);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(200);
        fadeOut.setStartOffset(fadeIn.getDuration());
        result.addAnimation(fadeOut);

        // The whole first star set waits 600 ms after startShimmer before it grows from half size,
        // slides in from 0.7 of its width to the left and fades in then out within 500 ms.
        result.setStartOffset(600);
        result.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mStars1.setVisibility(GONE);
                // Chains into the second star once the first finishes.
                playStar(mStars2);
            }
        });
        return result;
    }

    private Animation createStarsAnimation2() {
        AnimationSet result = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(800);
        result.addAnimation(scale);
        TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.7f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translate.setDuration(800);
        result.addAnimation(translate);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        // The fade starts at 500 ms and lasts 300 ms, so it ends with the 800 ms scale and slide.
        fadeOut.setStartOffset(500);
        result.addAnimation(fadeOut);
        result.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mStars2.setVisibility(INVISIBLE);
                // Keeps the loop alive only while the current gift is still special; after a
                // switch to another gift, the loop stops and the effect views are hidden.
                if (isSpecialGift()) {
                    scheduleShimmer();
                } else {
                    hideShimmer();
                }
            }
        });
        return result;
    }

    private Animation createShowAnimation() {
        // Slides in from one full widget width to the left over 200 ms.
        TranslateAnimation result = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        result.setDuration(200);
        return result;
    }

    private void moveOut() {
        mMovingOut = true;
        clearAnimation();
        TranslateAnimation moveOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        moveOut.setDuration(200);
        startAnimation(moveOut);

        // The refresh fires 10 ms before the 200 ms slide ends, at 190 ms, handing the widget back
        // to the queue through refreshWidget.
        mRefreshTask = new CancelableTask() {
            @Override
            public void execute() {
                mQueue.refreshWidget(GiftCountWidget.this);
            }
        };
        postDelayed(mRefreshTask, moveOut.getDuration() - 10);
    }

    public void updateGift(GiftEffectParams params) {
        mEffectParams = params;
        renderEffect(params, false);
    }

    /**
     * Entry point for a fresh gift from the queue; the queue is kept for the later refreshWidget
     * call after move-out.
     */
    public void showInQueue(SmallGiftQueue queue, GiftEffectParams params) {
        mQueue = queue;
        mEffectParams = params;
        renderEffect(params, true);
    }

    /**
     * Picks the cached animation that belongs to the given star view, creating and caching it on
     * first use, otherwise resetting it so it replays from its start.
     */
    private void playStar(View star) {
        Animation anim;
        if (star == mStars1) {
            anim = mStarsAnimation1;
        } else {
            anim = mStarsAnimation2;
        }
        if (anim == null) {
            if (star == mStars1) {
                anim = createStarsAnimation1();
                mStarsAnimation1 = anim;
            } else {
                anim = createStarsAnimation2();
                mStarsAnimation2 = anim;
            }
        } else {
            star.clearAnimation();
            anim.reset();
        }
        star.setVisibility(VISIBLE);
        star.startAnimation(anim);
    }

    /**
     * Continues a combo: the current count is kept and counting runs straight away toward the new
     * comboCount; mEffectParams and the texts are not changed.
     */
    public void showGift(GiftEffectParams effectParams) {
        updateCount(effectParams, true, false);
    }

    private void renderEffect(GiftEffectParams params, boolean animate) {
        mSender.setText(params.senderName);
        // Only the first character of the prefix gets the colour span, covering range 0 to 1; the
        // receiver name keeps the default text colour.
        SpannableString receiver = new SpannableString(TextUtils.concat("送 ", params.receiverName));
        receiver.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_f8a747)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mReceiver.setText(receiver);
        // The background is chosen by the gift's marquee value: 3 and 2 each have their own
        // drawable, and every other value uses the gray one.
        int marquee = params.gift.marquee;
        if (marquee == 3) {
            mBg.setBackgroundResource(R.drawable.bg_gift_combo_gradient);
        } else if (marquee == 2) {
            mBg.setBackgroundResource(R.drawable.bg_gift_combo_purple);
        } else {
            mBg.setBackgroundResource(R.drawable.bg_gift_combo_gray);
        }
        updateCount(params, false, animate);
        ImageLoaderUtil.loadImage(mGiftIcon, params.gift.iconMiddle);
        if (!mShifting) {
            // Deferred with post, so visibility and the slide-in run on a later turn of the view's
            // message queue rather than inside this call.
            post(() -> {
                setVisibility(VISIBLE);
                startShowAnimation();
            });
        }
        scheduleCountAnimation();

        // The special check reads mEffectParams, which both callers set before calling
        // renderEffect.
        if (isSpecialGift()) {
            startShimmer();
        } else {
            hideShimmer();
        }
    }

    private void updateCount(GiftEffectParams effectParams, boolean isCombo, boolean animate) {
        if (mCountDrawable == null) {
            mCountDrawable = new GiftCountDrawable(0.67f);
        }
        // A new render restarts counting from 0 while displaying 1, so the first tick shows mStep.
        if (!isCombo) {
            mCurrentCount = 0;
            mCountDrawable.setValue(1);
        }
        // Reattaches the count drawable only when the image view holds a different one, clearing
        // the selected state at the same time.
        if (mCount.getDrawable() != mCountDrawable) {
            mCount.setImageDrawable(mCountDrawable);
            mCount.setSelected(false);
        }
        mTargetCount = effectParams.comboCount;
        updateStep();
        // Spreads the remaining ticks over mTotalDuration, with at most 200 ms per tick. For
        // example, 40 remaining gives 3200 / 40 = 80 ms, and 10 remaining gives 320, which is
        // capped to 200. Larger counts step by more than 1, so the tick count stays small.
        long depCount = Math.max((mTargetCount - mCurrentCount + mStep - 1) / mStep, 1);
        mFrameDelay = Math.min(mTotalDuration / depCount, 200);
        // When animated, the first tick waits 200 ms, the same length as the slide-in animation.
        scheduleCountUpdate(animate ? 200 : 0);
    }

    private void scheduleCountUpdate(long delay) {
        // Any count update cancels a pending move-out and refresh, so a combo that arrives during
        // the wait keeps the banner on screen.
        mMovingOut = false;
        cancelTask(mMoveOutTask);
        cancelTask(mRefreshTask);
        removeCallbacks(mCountRunnable);
        postDelayed(mCountRunnable, delay);
    }

    /**
     * 逐步递增计数，到达目标后延时移出
     */
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Capped at the target; if a combo total is lower than the current count, the next
            // tick jumps straight down to the target and schedules the move-out.
            mCurrentCount = Math.min(mCurrentCount + mStep, mTargetCount);
            // The selected state of the count image is cleared only when setValue returns true.
            if (mCountDrawable.setValue(mCurrentCount)) {
                mCount.setSelected(false);
            }
            scheduleCountAnimation();
            if (mCurrentCount < mTargetCount) {
                postDelayed(this, mFrameDelay);
            } else {
                scheduleMoveOut();
            }
            mCount.invalidateDrawable(mCountDrawable);
        }
    };

    /**
     * Null tasks are ignored; otherwise the task is marked cancelled and removed from the view's
     * message queue.
     */
    public void cancelTask(CancelableTask task) {
        if (task != null) {
            task.cancel();
            removeCallbacks(task);
        }
    }
}
