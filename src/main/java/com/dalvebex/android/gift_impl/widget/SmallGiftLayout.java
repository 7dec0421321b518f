/*
 * Stacks a fixed number of gift count entries vertically and reuses them as slots. addGift takes
 * the first empty or hidden slot. removeWidget hides an entry, compacts the slot array so later
 * entries move up one index, and records the freed y in freeSpaceTop. dispatchQueuedGift then lets
 * shiftDownOverlapping animate each lower visible entry into the gap, pausing the SmallGiftQueue
 * while moves run; each MoveListener end commits the new y and dispatches again. The queue resumes
 * once nothing is moving and nothing is left to shift, and onMeasure restacks resting entries from
 * the top.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dalvebex.android.common.utils.AnimationListenerAdapter;
import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.queue.SmallGiftQueue;
import com.talreren.base.util.DensityUtils;

public class SmallGiftLayout extends ViewGroup {

    /**
     * Slots in display order, with index 0 as the top entry; after compaction, a null marks the
     * end of the used slots.
     */
    public GiftCountWidget[] widgets;
    /**
     * Number of entry move animations currently running; dispatchQueuedGift does nothing while it
     * is above zero.
     */
    public int shiftingCount;
    public SmallGiftQueue smallGiftQueue;

    public int seatCount; // 同时展示的礼物条目最大数量
    public int childSpacing; // 礼物展示条目间隔

    /**
     * The smallest y freed by a removed entry and not yet filled, or -1 when there is none.
     */
    public int freeSpaceTop = -1;

    public SmallGiftLayout(Context context) {
        this(context, null, 0);
    }

    public SmallGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Two slots by default, and entries overlap by 15dp because the spacing is negative.
        setTotalSeatCount(2);
        setChildLayoutParams(-DensityUtils.dp2px(context, 15.0f));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingRight = getPaddingRight();
        for (int i = 0; i < seatCount; i++) {
            GiftCountWidget countWidget = widgets[i];
            if (countWidget != null && countWidget.getVisibility() != GONE) {
                Point myPos = countWidget.getMyPos();
                // The top is the stored y minus getTopRevision(); the entry spans from its x to
                // the right padding edge, at its measured height.
                final int top = myPos.y - countWidget.getTopRevision();
                countWidget.layout(myPos.x, top, r - paddingRight, top + countWidget.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup's onMeasure sets this view's own size, so the loop only measures children and
        // assigns their positions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int left = getPaddingLeft();
        int childTop = getPaddingTop();
        for (int i = 0; i < seatCount; i++) {
            GiftCountWidget countWidget = widgets[i];
            if (countWidget != null && countWidget.getVisibility() != GONE) {
                measureChild(countWidget, widthMeasureSpec, heightMeasureSpec);
                Point pos = countWidget.getMyPos();
                // A start position is assigned on the first measure, and later measures reuse the
                // same Point.
                if (pos == null) {
                    pos = new Point(left, childTop);
                    countWidget.setMyPos(pos);
                }
                // Resting entries snap to the running top and lose any leftover fill-after
                // translation. A shifting entry keeps its y until its MoveListener sets it, and
                // each next entry starts at this one's bottom.
                if (!countWidget.isShifting()) {
                    clearWidgetAnimation(countWidget);
                    pos.y = childTop;
                }
                childTop = getWidgetBottom(countWidget);
            }
        }
    }

    /**
     * 设置子视图之间的间距，可为负值
     */
    public void setChildLayoutParams(int difference) {
        childSpacing = difference;
    }

    public void setSmallGiftQueue(SmallGiftQueue queue) {
        smallGiftQueue = queue;
    }

    /**
     * 连送最多可以显示多少条
     */
    public void setTotalSeatCount(int count) {
        seatCount = count;
        // Allocates a fresh empty array; getAvailableChild fills the slots lazily.
        widgets = new GiftCountWidget[count];
    }

    /**
     * Returns the first slot that is either empty, after inflating an invisible entry for it, or
     * hidden, after making it visible.
     */
    private GiftCountWidget getAvailableChild() {
        GiftCountWidget widget = null;
        for (int i = 0; i < seatCount; i++) {
            widget = widgets[i];
            if (widget == null) {
                // 还未创建
                widget = (GiftCountWidget) LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_count_widget, this, false);
                widget.setVisibility(INVISIBLE);
                addView(widget);
                widgets[i] = widget;
                break;
            } else if (widget.getVisibility() != VISIBLE) {
                // 已经创建，但还可重复利用
                widget.setVisibility(VISIBLE);
                break;
            }
        }
        return widget;
    }

    /**
     * 是否存在空槽位
     */
    public boolean hasFreeSeat() {
        boolean result = false;
        for (int i = 0; i < seatCount; i++) {
            // 只要有一个未创建或不可见的槽位
            if (widgets[i] == null || widgets[i].getVisibility() != VISIBLE) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void addGift(SmallGiftQueue queue, GiftEffectParams params) {
        GiftCountWidget availableChild = getAvailableChild();
        if (availableChild != null) {
            availableChild.showInQueue(queue, params);
        }
    }

    /**
     * @return 可能返回null
     */
    public GiftEffectParams findGiftEffectParams(GiftEffectParams params) {
        // Compares with equals rather than identity and returns the stored instance. Entries that
        // are moving out or not visible are skipped.
        for (GiftCountWidget countWidget : widgets) {
            if (countWidget != null && !countWidget.isMovingOut()
                    && countWidget.getVisibility() == VISIBLE) {
                GiftEffectParams effectParams = countWidget.getGiftEffectParams();
                if (effectParams != null && effectParams.equals(params)) {
                    return effectParams;
                }
            }
        }
        return null;
    }

    public void removeGift(GiftEffectParams giftParams) {
        GiftCountWidget widget = null;
        // Finds the slot holding exactly this params instance and calls showGift on it; nothing
        // happens when no slot matches.
        for (int i = 0; i < seatCount; i++) {
            widget = widgets[i];
            if (widget != null && widget.getGiftEffectParams() == giftParams) {
                widget.showGift(giftParams);
                break;
            }
        }
    }

    /**
     * 取当前视图的最底部，参与计算移动位置
     */
    public final int getWidgetBottom(GiftCountWidget widget) {
        // The bottom is y plus getRevisedHeight() plus childSpacing; with y 0, height 150 and
        // spacing -45, the next entry starts at 105. A null widget gives the top padding.
        return widget != null ? widget.getMyPos().y + widget.getRevisedHeight() + childSpacing
                : getPaddingTop();
    }

    public final void setShifting(GiftCountWidget widget, boolean shifting) {
        widget.setIsShifting(shifting);
        if (shifting) {
            shiftingCount++;
        } else {
            // 避免计数为负
            shiftingCount = Math.max(shiftingCount - 1, 0);
            // 清除过期的Tag
            MoveListener listener = (MoveListener) widget.getTag();
            if (listener != null) {
                listener.cancel();
                widget.setTag(null);
            }
        }
    }

    /**
     * 用新礼物替换oldGiftParams所在槽位的内容
     *
     * @param giftEffectParams 新连送礼物
     * @param oldGiftParams    老连送礼物，用于索引槽位
     */
    public void replaceGift(GiftEffectParams giftEffectParams, GiftEffectParams oldGiftParams) {
        // The slot is found by identity of oldGiftParams, and the new params are applied to that
        // entry in place.
        GiftCountWidget widget = null;
        for (int i = 0; i < seatCount; i++) {
            widget = widgets[i];
            if (widget != null && widget.getGiftEffectParams() == oldGiftParams) {
                widget.updateGift(giftEffectParams);
                break;
            }
        }
    }

    /**
     * @param animated true延迟移除视图，false放回槽位复用
     */
    public void removeWidget(GiftCountWidget widget, boolean animated) {
        // 令用户立刻不可见
        widget.setVisibility(GONE);
        // 停止移动动画
        clearWidgetAnimation(widget);
        // This decrements the move count and cancels any pending MoveListener, so its end callback
        // does no further work.
        setShifting(widget, false);

        // The loop finds the entry's slot, and compactSeatsFrom needs that index to be within the
        // array.
        int index = -1;
        for (int i = 0; i < seatCount; i++) {
            if (widgets[i] == widget) {
                index = i;
                break;
            }
        }

        // 重排槽位，取得空闲槽位索引
        index = compactSeatsFrom(index);

        // 记录最靠上的空闲位置
        Point pos = widget.getMyPos();
        // If a gap is already recorded at 300, removing an entry at 105 moves freeSpaceTop to 105,
        // while removing one at 400 leaves it at 300.
        if (pos != null) {
            int currentPosY = pos.y;
            if (freeSpaceTop < 0 || freeSpaceTop > currentPosY) {
                freeSpaceTop = currentPosY;
            }
            // 取消连送礼物暂停
            dispatchQueuedGift();
        }

        // An animated removal drops the view on a later message-loop pass and leaves the slot
        // empty, so a later addGift inflates a new entry. Otherwise the GONE entry goes back into
        // the freed slot, where getAvailableChild reuses it because it is not visible.
        if (animated) {
            // 用户不可见后延迟删除
            post(new Runnable() {
                @Override
                public void run() {
                    removeView(widget);
                    removeCallbacks(this);
                }
            });
        } else {
            // 立刻归回重用
            widgets[index] = widget;
        }
    }

    /**
     * 暂停礼物队列
     */
    public final void notifyQueue() {
        if (smallGiftQueue != null) {
            smallGiftQueue.pause();
        }
    }

    /**
     * 没有位移动画时，校正其它Views的位置，无需校正则恢复礼物队列
     */
    public final void dispatchQueuedGift() {
        // Nothing happens while any move runs; the last MoveListener to end calls this again.
        if (shiftingCount < 1) {
            if (!shiftDownOverlapping()) {
                if (smallGiftQueue != null) {
                    smallGiftQueue.resume();
                }
            }
        }
    }

    /**
     * 如果存在空闲位置，则下移其下方的槽内容
     *
     * @return 是否有位移动画正在进行或已开始
     */
    public final boolean shiftDownOverlapping() {
        // Walks the slots from the top with space as the target y. Each visible entry below space
        // is animated up to it, and space then becomes that entry's bottom, so entries close up
        // one after another. With space 105, an entry at 210 is animated to 105.
        boolean shifted = false;
        int space = freeSpaceTop;
        if (space < 0) {
            return shifted;
        }
        for (int i = 0; i < seatCount; i++) {
            GiftCountWidget countWidget = widgets[i];
            if (countWidget == null) {
                // 此槽位尚未使用
                break;
            }
            // A moving entry stops the walk, and its MoveListener dispatches again when it ends.
            if (countWidget.isShifting()) {
                // 上一个视图还在位移
                shifted = true;
                break;
            }
            if (countWidget.getVisibility() == VISIBLE) {
                Point pos = countWidget.getMyPos();
                if (pos != null) {
                    if (pos.y > space) {
                        shifted = true;
                        // NOTE 下移动画前，暂停队列
                        notifyQueue();
                        animateWidgetTo(countWidget, space);
                    }
                    // 下一个视图的目标位置为当前视图的底部
                    space = getWidgetBottom(countWidget);
                }
            }
        }
        return shifted;
    }

    /**
     * 清空给定槽位并将后面的视图向前挤压
     *
     * @return 空槽位索引
     */
    public final int compactSeatsFrom(int seatIndex) {
        // 去除位置目标
        widgets[seatIndex] = null;
        // 对每一个右边的视图做位置挤压
        for (int i = seatIndex + 1; i < seatCount; i++) {
            // Each later entry moves up one index until the first null. With slots A, B, C and
            // seatIndex 0, the slots become B, C, null and the method returns 2.
            GiftCountWidget w = widgets[i];
            if (w == null) {
                // 已存在null位置，无需多余的挤压
                break;
            }
            // 光标向前挤压
            widgets[i - 1] = w;
            widgets[i] = null;
        }
        // 查找第一个空闲空间并返回
        for (int i = seatIndex; i < seatCount; i++) {
            if (widgets[i] == null) {
                return i;
            }
        }
        // 返回最后一个位置
        return seatCount - 1;
    }

    /**
     * 停止指定视图的动画
     */
    public final void clearWidgetAnimation(GiftCountWidget countWidget) {
        // Entries that are moving out keep their animation, so their exit is not cut short.
        if (countWidget != null && countWidget.getAnimation() != null
                && !countWidget.isMovingOut()) {
            countWidget.clearAnimation();
        }
    }

    /**
     * 向下移动
     */
    public final void animateWidgetTo(GiftCountWidget countWidget, int top) {
        setShifting(countWidget, true);

        // The delta is the target minus the current y, so a higher target gives a negative value:
        // moving from 210 to 105 translates by -105 over 200 ms.
        int bottom = top - countWidget.getMyPos().y;
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, bottom);
        animation.setDuration(200);
        // NOTE 保持变化结束，禁止返回最初状态
        animation.setFillEnabled(true);
        // Fill-after holds the moved image until onAnimationEnd stores the new y and a later
        // measure clears the animation.
        animation.setFillAfter(true);
        MoveListener listener = new MoveListener(countWidget, top);
        // 记录动画状态，在移除视图时停止
        animation.setAnimationListener(listener);
        // The listener is stored as the tag so setShifting(false) can cancel it if the entry is
        // removed mid-move.
        countWidget.setTag(listener);
        countWidget.startAnimation(animation);
    }

    /**
     * An inner class, so its end callback can update freeSpaceTop, shiftingCount and the queue of
     * the enclosing layout.
     */
    public class MoveListener extends AnimationListenerAdapter {

        public GiftCountWidget widget;
        public int top;
        public boolean cancelled;

        public MoveListener(GiftCountWidget widget, int top) {
            this.widget = widget;
            this.top = top;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Point pos = widget.getMyPos();
            // The new y is stored even when cancelled, so a removed entry still records where it
            // stopped.
            pos.y = top;
            if (!cancelled) {
                // 值消费完毕
                if (freeSpaceTop >= top) {
                    freeSpaceTop = -1;
                }

                // This also cancels and untags this listener, which does no harm because the
                // cancelled check has already passed.
                setShifting(widget, false);

                if (shiftingCount == 0) {
                    // 多个同时执行时，只在最后一个结束时重新布局
                    widget.requestLayout();
                }

                // Dispatching again continues the chain: the next lower entry is shifted, or the
                // queue resumes.
                dispatchQueuedGift();
            }
            widget = null;
        }
    }
}
