/*
 * Adds a public integer count to the inherited swipe-list entity.
 */
package com.dalvebex.android.common.widget.recycler_view;

public class SwipeListCountEntity<T> extends SwipeListEntity<T> {

	public int count;

}
