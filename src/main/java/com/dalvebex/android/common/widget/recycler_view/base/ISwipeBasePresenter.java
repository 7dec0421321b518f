/*
 * Marker interface typed by the list entity; it declares no methods.
 */
package com.dalvebex.android.common.widget.recycler_view.base;

public interface ISwipeBasePresenter<E> {
}
