package com.dalvebex.android.common.widget.no_3d_wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling task
 */
public class WheelScroller {
    /**
     * Scrolling listener
     */
    public interface ScrollingListener {
        /**
         * Scrolling callback called when scrolling started
         */
        void onScrollStarted();
        
        /**
         * Scrolling callback called on every y-pixel scrolled
         * @param distance y-pixel scrolled since last callback call
         */
        void onScroll(int distance);
        
        /**
         * Scrolling callback called when scrolling is over
         */
        void onFinished();
        
        /**
         * Justifying callback called to justify a view when scrolling is over
         */
        void onJustify();
    }

    // 未指定时长时的默认滚动时长（毫秒）
    public static final int SCROLLING_DURATION = 400;
 
    // 当前位置与终点的差小于该值时视为滚动结束
    public static final int MIN_DELTA_FOR_SCROLLING = 1;
    
    /**
     * Called without null checks from the handler and touch code, so it must be non-null.
     */
    public ScrollingListener listener;
    
    public Context context;
    
    public GestureDetector gestureDetector;
    
    // 一个方便的可以滚动到固定位置的机制
    public Scroller scroller;
    
    public int lastScrollY;
    
    public float lastTouchY;
    
    public boolean isScrolling;
    
    /** 构造器 
     * Constructor
     * @param context the current context
     * @param listener the scrolling listener
     */
    public WheelScroller(Context context, ScrollingListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long-press detection is off, so a held finger is not reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);
        
        scroller = new Scroller(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Set the the specified scrolling interpolator
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        // The running scroll is stopped because the old Scroller is discarded.
        scroller = new Scroller(context, interpolator);
    }

    // 自定义的 gesture listener
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Consumes scroll gestures. Finger tracking itself happens in handleTouchEvent's
                // ACTION_MOVE.
                return true;
        }

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			  // The fling starts at 0, so each handler tick reports movement relative to the
			  // previous Y.
			  lastScrollY = 0;
	            // Full int bounds leave the fling unlimited in both directions.
	            final int maxY = 0x7FFFFFFF;
	            final int minY = -maxY;
	            // 只在竖直方向惯性滚动
	            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
	            // Message 0 is the scroll phase, which ends in justifyScroll. Message 1 is the
	            // justify phase, which ends in finishScrolling.
	            scheduleAnimation(0);
			return true;
		}
    };
    
    /**
     * Stops scrolling
     */
    public void stopScrolling() {
        scroller.forceFinished(true);
    }
    
    /**
     * Handles Touch event
     * @param event the motion event
     */
    public boolean handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            
            // A touch-down stops any fling or justify animation in progress.
            scroller.forceFinished(true);
            clearMessages();
            break;
        case MotionEvent.ACTION_MOVE:
    		// 让WheelView随着手指滑动
            int distance = (int) (event.getY() - lastTouchY);
            if (distance != 0) {
            	startScrolling();
    			listener.onScroll(distance);
    			lastTouchY = event.getY();
    		}
            break;
        }
        
        // 设定 gesture listener
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {

            // Reached on UP when no fling was detected, so the wheel justifies at once.
            justifyScroll();
        }
    	return true;
    }
    
    /**
     *  滚动，分两种：手指滚动、scroller滚动
     *  Set next message to queue. Clears queue before.
     *  
     *  @param message the message to set
     */
    public final void scheduleAnimation(int message) {
    	clearMessages();
        animationHandler.sendEmptyMessage(message);
    }
    
    /**
     * 清除之前的消息(手动或者自动滚动)
     * Removes messages from queue
     */
    public final void clearMessages() {
        animationHandler.removeMessages(0);
        animationHandler.removeMessages(1);
    }
    
    // animation handle
    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Previous minus current, so lastScrollY 100 and currY 130 report -30. With the
            // fling's -velocityY, a downward fling reports positive deltas, like ACTION_MOVE.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
               
            // 离终点足够近时直接结束滚动
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
            	// Reposts the same message, so the phase stays the same until the scroller
            	// finishes.
            	animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == 0) {
                justifyScroll();
            } else {
                finishScrolling();
            }
        }
    };
    
    /**
     * 根据 item size 调整视图大小 
     * Justifies Y position
     */
    public final void justifyScroll() {
    	listener.onJustify();
        // Runs after onJustify and clears queued messages. If onJustify starts a scroll here, that
        // scroll continues as phase 1 and ends with finishScrolling.
        scheduleAnimation(1);
    }
    
    /**
     *  开始或使用scroll方式
     * Starts scrolling
     */
    public final void startScrolling() {
        // onScrollStarted fires once per session. isScrolling resets only in finishScrolling.
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }
    
    /**
     * 结束scroll方式.
     * Finishes scrolling
     */
    public void finishScrolling() {
        if (isScrolling) {
        	listener.onFinished();
            isScrolling = false;
        }
    }

	public void startScroll(int newY,int duration) {
		stopScrolling();
		lastScrollY = 0;
		// A duration of 0 means 400 ms. The start is 0, so newY is relative: newY 120 yields
		// deltas summing to -120.
		scroller.startScroll(0, 0, 0, newY, duration != 0 ? duration :SCROLLING_DURATION);
		// Posted as phase 0, so this scroll is justified again when it ends.
		scheduleAnimation(0);
		startScrolling();
	}
}
