/*
 * FrameLayout that wraps a horizontal ViewPager or a VerticalViewPager and lets the user drag the
 * whole layout away to close its Activity. dispatchTouchEvent records the down point, fixes a
 * direction on the first move, and translates the layout instead of passing moves on when the
 * pager is on its first or last page, or, with supportRightAndDown, in the cross direction. On
 * release it either calls animateOut, whose listener calls tryFinish, or snaps back. Gesture state
 * lives in the down, peak, direction and velocity fields, while halfWidth and halfHeight come from
 * onMeasure. Until setViewPager gets a pager with an adapter, touches pass through unchanged.
 */
package com.talreren.base.widget.viewpager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerCloseLayout extends FrameLayout {
    private static final int DURATION = 300;
    /**
     * Subtracted from the running peak drag on every move, so a release must stay close to the
     * furthest point reached to count as a close.
     */
    private static final int ANIMATE_END_PIECE = 5;
    /**
     * Set once per gesture to one of the NONE, LEFT, RIGHT, TOP or DOWN codes below.
     */
    public int direction = 0;
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int DOWN = 4;
    /**
     * Running peak of the absolute drag, less ANIMATE_END_PIECE per move; reset on each down.
     */
    public float maxDeltaX;
    public float maxDeltaY;
    public float downRawX;
    public float downRawY;
    /**
     * Half the spec sizes from onMeasure, used as the distance threshold for a close.
     */
    public int halfWidth;
    public int halfHeight;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public VelocityTracker velocityTracker;
    /**
     * Allows closing by dragging right on a vertical pager or down on a horizontal one, on any
     * page.
     */
    public boolean supportRightAndDown;
    public ViewGroup viewPager;

    public interface OnFinishListener {
        /**
         * Return true to stop tryFinish from finishing the Activity.
         */
        boolean interceptFinish();
    }

    public OnFinishListener onFinishListener;

    public ViewPagerCloseLayout(@NonNull Context context) {
        this(context, null);
    }

    public ViewPagerCloseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerCloseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public final void tryFinish() {
        // Finishing also needs the view's context to be an Activity instance; any other context
        // leaves the screen open.
        boolean intercept = onFinishListener != null && onFinishListener.interceptFinish();
        if (!intercept && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int position;
        int count;
        // Position and count are read on every event, so a page change during a gesture is seen on
        // the next event.
        if (viewPager instanceof ViewPager && ((ViewPager) viewPager).getAdapter() != null) {
            position = ((ViewPager) viewPager).getCurrentItem();
            count = ((ViewPager) viewPager).getAdapter().getCount();
        } else if (viewPager instanceof VerticalViewPager && ((VerticalViewPager) viewPager).getAdapter() != null) {
            position = ((VerticalViewPager) viewPager).getCurrentItem();
            count = ((VerticalViewPager) viewPager).getAdapter().getCount();
        } else {
            return super.dispatchTouchEvent(event);
        }
        int action = event.getAction();
        if (velocityTracker == null) {
            // Created lazily on the first event and kept across the events of a gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Velocity in pixels per second, capped at the system maximum fling speed, for the first
        // pointer.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity(event.getPointerId(0));
        float yVelocity = velocityTracker.getYVelocity(event.getPointerId(0));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();

                // Each new gesture clears the direction and peaks so an earlier drag does not
                // carry over.
                direction = NONE;
                maxDeltaX = 0;
                maxDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;

                // e.g. moves of 200 then 150 px: the first gives max(200,0)-5 = 195, the second
                // max(150,195)-5 = 190, so a release at 150 fails the deltaX >= maxDeltaX check
                // below and the layout snaps back.
                maxDeltaX = Math.max(Math.abs(deltaX), maxDeltaX) - ANIMATE_END_PIECE;
                maxDeltaY = Math.max(Math.abs(deltaY), maxDeltaY) - ANIMATE_END_PIECE;

                // The drag direction is fixed by the first movement of the gesture
                if (direction == NONE) {
                    // Equal horizontal and vertical distances take the vertical branch; with no
                    // movement at all direction stays NONE until a later move.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        if (deltaX > 0) {
                            direction = RIGHT;
                        } else if (deltaX < 0) {
                            direction = LEFT;
                        }
                    } else {
                        if (deltaY > 0) {
                            direction = DOWN;
                        } else if (deltaY < 0) {
                            direction = TOP;
                        }
                    }
                }
                if (viewPager instanceof VerticalViewPager) {
                    // Returning true consumes the move without passing it to children, so the
                    // pager does not scroll while the layout is dragged.
                    if (direction == RIGHT && supportRightAndDown) {
                        setTranslationX(deltaX);
                        return true;
                    } else if (direction == DOWN && position == 0) {
                        setTranslationY(deltaY);
                        return true;
                    } else if (direction == TOP && position == count - 1) {
                        setTranslationY(deltaY);
                        return true;
                    } else {
                        return super.dispatchTouchEvent(event);
                    }
                } else if (viewPager instanceof ViewPager) {
                    // On a horizontal pager the roles swap: down is the cross direction, right
                    // drags from the first page and left from the last.
                    if (direction == DOWN && supportRightAndDown) {
                        setTranslationY(deltaY);
                        return true;
                    } else if (direction == RIGHT && position == 0) {
                        setTranslationX(deltaX);
                        return true;
                    } else if (direction == LEFT && position == count - 1) {
                        setTranslationX(deltaX);
                        return true;
                    }
                }
                // Any other direction leaves the move to the pager.
                return super.dispatchTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;

                // Close when dragged past half the size or flung fast enough, otherwise snap back
                if (viewPager instanceof VerticalViewPager) {
                    if (direction == RIGHT && supportRightAndDown) {
                        // All three conditions must hold: the right sign, not pulled back below
                        // the peak, and past half the width or faster than the minimum fling; e.g.
                        // with halfWidth 540 a 600 px drag closes, as does a 100 px drag at high
                        // speed.
                        if (deltaX > 0 && deltaX >= maxDeltaX && (deltaX > halfWidth || Math.abs(xVelocity) > minFlingVelocity)) {
                            animateOut(false, true);
                        } else {
                            // Snap-back resets both translations at once without animation and
                            // consumes the release, so children do not see it.
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (direction == DOWN && position == 0) {
                        if (deltaY > 0 && deltaY >= maxDeltaY && (deltaY > halfHeight || Math.abs(yVelocity) > minFlingVelocity)) {
                            animateOut(true, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (direction == TOP && position == count - 1) {
                        // Upward drags are negative, so the distance is compared as -deltaY.
                        if (deltaY < 0 && -deltaY >= maxDeltaY && (-deltaY > halfHeight || Math.abs(yVelocity) > minFlingVelocity)) {
                            animateOut(true, false);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    }
                } else if (viewPager instanceof ViewPager) {
                    if (direction == DOWN && supportRightAndDown) {
                        if (deltaY > 0 && deltaY >= maxDeltaY && (deltaY > halfHeight || Math.abs(yVelocity) > minFlingVelocity)) {
                            animateOut(true, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (direction == RIGHT && position == 0) {
                        if (deltaX > 0 && deltaX >= maxDeltaX && (deltaX > halfWidth || Math.abs(xVelocity) > minFlingVelocity)) {
                            animateOut(false, true);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    } else if (direction == LEFT && position == count - 1) {
                        if (deltaX < 0 && -deltaX >= maxDeltaX && (-deltaX > halfWidth || Math.abs(xVelocity) > minFlingVelocity)) {
                            animateOut(false, false);
                        } else {
                            setTranslationX(0);
                            setTranslationY(0);
                            return true;
                        }
                    }
                }

                // Reached after a close animation starts or when no drag branch applied; the
                // release is then also dispatched to children.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }


        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec sizes rather than the measured ones; e.g. an exact 1080 px width gives
        // halfWidth 540.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setSupportRightAndDown(boolean supportRightAndDown) {
        this.supportRightAndDown = supportRightAndDown;
    }

    public void setViewPager(@NonNull ViewGroup viewPager) {
        this.viewPager = viewPager;
    }

    public final void animateOut(boolean isVertical, boolean isForward) {
        // isVertical picks the axis and isForward the sign; e.g. (false, false) on a 1080 px wide
        // layout slides to translationX -1080, a full width off to the left.
        float translationX = isVertical ? 0 : getMeasuredWidth() * (isForward ? 1 : -1);
        float translationY = (isVertical ? getMeasuredHeight() : 0) * (isForward ? 1 : -1);
        // Animates from the current drag translation, so a partial drag carries on out rather than
        // restarting.
        animate().translationX(translationX)
                .translationY(translationY)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    // A cancelled animation still attempts to finish, the same as a completed one.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finishAfterAnimation(ViewPagerCloseLayout.this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishAfterAnimation(ViewPagerCloseLayout.this);
                    }
                })
                .start();
    }

    public static void finishAfterAnimation(ViewPagerCloseLayout layout) {
        // If the listener vetoes the finish, nothing here resets the translation, so the layout
        // stays where the animation left it.
        layout.tryFinish();
    }
}
