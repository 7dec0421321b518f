package com.dalvebex.android.live.red_packet;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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
	public void c() {
		super.c();
		// Drops the list reference so it isn't held after c().
		recordList = null;
	}

	/**
	 * 只在特定的条件下做拦截
	 */
	@Override
	public boolean a(CoordinatorLayout parent, View child, MotionEvent event) {
		// While locked this returns false, and b() consumes every touch instead.
		if (locked) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Every move returns true unless a() equals STATE_EXPANDED.
				if(a() != STATE_EXPANDED){
					return true;
				}
				// On a downward drag, this returns true only when the list is already at its top.
				// With no list, super decides.
				if(event.getY() > touchStartY) {
					if(recordList != null) {
						return !recordList.canScrollVertically(-1);
					}
				}
				break;
		}
		return super.a(parent, child, event);
	}

	/**
	 * 锁定时消费触摸事件
	 */
	@Override
	public boolean b(CoordinatorLayout parent, View child, MotionEvent event) {
		if (locked) {
			return true;
		}
		return super.b(parent, child, event);
	}

	/**
	 * 嵌套滚动事件，锁定时不处理
	 */
	@Override
	public void a(CoordinatorLayout coordinatorLayout, View child, View target,
						   int dx, int dy, int[] consumed) {
		// While locked, super is skipped, so consumed is left as passed in.
		if (locked) {
			return;
		}
		super.a(coordinatorLayout, child, target, dx, dy, consumed);
	}

}
