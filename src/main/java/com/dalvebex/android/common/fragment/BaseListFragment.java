/*
 * Base for list fragments of BaseEntity items that implement OnLoadListener. It carries paging
 * defaults and a nested item decoration that adds top spacing to a single list item.
 */
package com.dalvebex.android.common.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.dalvebex.android.common.framework.BaseWhiteTabFragment;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.network.entity.BaseEntity;

public abstract class BaseListFragment<T extends BaseEntity> extends BaseWhiteTabFragment
        implements OnLoadListener {
    private static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Default page size of 20; subclasses may change it.
     */
    protected int pageSize = 20;
    /**
     * Load-more is on by default; subclasses can turn it off.
     */
    protected boolean loadMoreEnabled = true;
    private boolean pendingFirstLoad = true;

    /**
     * Adds a top offset to the child at adapter position 1, which is the second item, and to no
     * other child.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int topSpace;

        /**
         * With this constructor topSpace stays 0, so the matched child gets a top offset of 0.
         */
        public SpacesItemDecoration() {
        }

        /**
         * topSpace is used as-is as the top offset in pixels; for example, 24 gives the second
         * item 24 pixels above it.
         */
        public SpacesItemDecoration(int topSpace) {
            this.topSpace = topSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the child for which parent.getChildAdapterPosition returns 1 gets the top spacing; every other child
            // keeps the offsets passed in.
            if (parent.getChildAdapterPosition(view) == 1) {
                outRect.top = topSpace;
            }
        }
    }
}
