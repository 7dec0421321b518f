/*
 * Lets users drag media tiles in MediaAdapter to reorder them, with no swiping. Movement flags
 * come from the MediaInfo tag that onBindViewHolder sets, so header, footer and add items stay
 * fixed. The optional DragListener hears three steps in order: onDragSelected when a drag starts,
 * onDragRelease when the settle animation is set up, and onDragClear in clearView.
 */
package com.dalvebex.android.moment.publish.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.moment.publish.utlil.Utils;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public MediaAdapter mediaAdapter;
    public DragListener dragListener;

    public ItemTouchHelperCallback(MediaAdapter mediaAdapter) {
        this.mediaAdapter = mediaAdapter;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true lets ItemTouchHelper carry on; moveItem itself ignores targets that are
        // sentinel items.
        mediaAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Object tag = viewHolder.itemView.getTag();
        // A holder that has not been bound has no tag and cannot move.
        if (tag == null) {
            return 0;
        }
        String path = ((MediaAdapter.MediaInfo) tag).path;

        if (!Utils.isAddItem(path) && !Utils.isHeaderItem(path)
                && !Utils.isFooterItem(path)) {
            // makeFlag(ACTION_STATE_DRAG, UP | DOWN | LEFT | RIGHT): 2 is the drag state and 15 is
            // 1 + 2 + 4 + 8, so a tile drags in all four grid directions.
            return ItemTouchHelper.Callback.makeFlag(2, 15);
        } else {
            return 0;
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state enlarges the tile by 10 percent; clearView resets it to 1.0.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //放大
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
            if (dragListener != null) {
                dragListener.onDragSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        //还原
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        if (dragListener != null) {
            dragListener.onDragClear();
        }
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float startDx, float startDy) {
        // ItemTouchHelper asks for this duration when a released tile starts animating back, so
        // this doubles as the release notice that arrives before clearView.
        if (dragListener != null) {
            dragListener.onDragRelease();
        }
        return super.getAnimationDuration(recyclerView, animationType, startDx, startDy);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY,
                  int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    }


    public interface DragListener {
        void onDragSelected();

        void onDragClear();

        void onDragRelease();
    }
}
