/*
 * Contract for an adapter that replaces its shown items with a whole list of entities.
 */
package com.dalvebex.android.common.widget.recycler_view.base;

import java.util.List;

public interface ISwipeAdapter<E> {

    void updateItems(List<E> mEntityArrayList);

}
