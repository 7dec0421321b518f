/*
 * Draws a solid colored divider of fixed height below list children. getItemOffsets reserves the
 * space and onDraw paints it across the list's width. Both rely on shouldDrawDivider, which skips
 * refresh headers and loading footers. When the last child is a loading footer, it also skips the
 * child just above it.
 */
package com.dalvebex.android.live.red_packet;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.talreren.base.widget.recyclerview.xrecylerview.BaseRefreshHeader;
import com.talreren.base.widget.recyclerview.xrecylerview.LoadingMoreFooter;

public class ColorItemDecoration extends RecyclerView.ItemDecoration {

	private int dividerHeight;
	private Paint paint;

	private float rightOffset;
	private float leftOffset;

	public ColorItemDecoration(int color, int dividerHeight) {
		this.dividerHeight = dividerHeight;
		paint = new Paint();
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (shouldDrawDivider(view, parent)) {
			outRect.bottom = dividerHeight;
		} else {
			outRect.bottom = 0;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		float left = parent.getPaddingLeft() + leftOffset;
		float right = parent.getMeasuredWidth() - rightOffset;
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			if (shouldDrawDivider(child, parent)) {
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Starts past the bottom margin, where the offset reserved in getItemOffsets
				// begins.
				float top = child.getBottom() + layoutParams.bottomMargin;
				float bottom = top + dividerHeight;
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	/**
	 * 末尾（最后一条item和刷新头除外）均需绘制分隔线
	 */
	private boolean shouldDrawDivider(View childView, RecyclerView parent) {
		if (childView instanceof BaseRefreshHeader || childView instanceof LoadingMoreFooter) {
			return false;
		}
		int childCount = parent.getChildCount();
		// E.g. with 5 children and a footer last, indices 0 to 2 get a divider, index 3 doesn't,
		// and the footer was rejected above.
		return parent.indexOfChild(childView) < childCount - 2 || !(parent.getChildAt(childCount - 1) instanceof LoadingMoreFooter);
	}

}
