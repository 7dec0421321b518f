/*
 * Bottom-sheet behavior that gives a nested record list first claim on downward drags. While
 * locked, interception is declined, onTouchEvent consumes every touch and nested pre-scrolls are
 * ignored. When unlocked, every move is intercepted until the sheet is expanded. Once expanded, a
 * downward move is intercepted only if recordList can't scroll further up; other moves go to the
 * base behavior.
 */
package com.dalvebex.android.live.red_packet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 拦截BottomSheetBehavior的滚动事件，锁定BottomSheetBehavior不做伸缩
 */

public class RedEnvelopeRecordBehavior extends BottomSheetBehavior<View> {

	private RecyclerView recordList;
	private boolean locked;
	private float touchStartY;

	public RedEnvelopeRecordBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromLayoutParams() {
		super.onDetachedFromLayoutParams();
		// Drops the list reference so it isn't held after onDetachedFromLayoutParams.
		recordList = null;
	}

	/**
	 * 只在特定的条件下做拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
		// While locked this returns false, and onTouchEvent consumes every touch instead.
		if (locked) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Saves the press position; screen Y grows downward, so a later Y above
				// touchStartY means a downward drag.
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Every move returns true unless getState() equals STATE_EXPANDED.
				if(getState() != STATE_EXPANDED){
					return true;
				}
				if(event.getY() > touchStartY) {
					if(recordList != null) {
						// Intercepts only when the list is already at its top, so the drag moves
						// the sheet instead of the list.
						return !recordList.canScrollVertically(-1);
					}
				}
				break;
		}
		return super.onInterceptTouchEvent(parent, child, event);
	}

	/**
	 * 锁定时消费触摸事件
	 */
	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
		if (locked) {
			return true;
		}
		return super.onTouchEvent(parent, child, event);
	}

	/**
	 * 嵌套滚动事件，锁定时不处理
	 */
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
						   int dx, int dy, int[] consumed) {
		if (locked) {
			return;
		}
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
	}

}
