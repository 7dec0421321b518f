/*
 * Holds a list of NearByEntity items and leaves holder creation and full binding to subclasses
 * through createHolder and bindItem. Each item's viewType field sets its row type. A full bind
 * puts click and long-click handlers on the row, which report the row's current adapter position
 * to the registered listeners. A partial bind with payloads goes to bindHolderWithPayloads
 * instead. The handlers use the RecyclerView stored on attach, so clicks have effect only while
 * the adapter is attached.
 */
package com.dalvebex.android.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.entity.NearByEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc RecyclerView 适配器基类
 */

public abstract class BaseRecyclerAdapter<T extends NearByEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list the adapter reads from. setItems swaps in the caller's own list, and later adds and
     * clears act on that list.
     */
    public List<T> items = new ArrayList<>();

    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public RecyclerView recyclerView;

    public List<T> getItems(){
        return items;
    }

    /**
     * Replaces the list without calling any notify method, so RecyclerView is not told of the
     * change here.
     */
    public void setItems(List<T> items){
        this.items = items;
    }

    public void addItems(List<T> items){
        // Null or empty input returns before anything is added or passed to notifyItemRangeInserted.
        if (items == null || items.size() == 0)return;
        this.items.addAll(items);
        // The first argument is the old size. With 3 items held and 2 added, this passes 3 and 2.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    /**
     * Unlike addItems, adding a single item refreshes the whole list with notifyDataSetChanged.
     */
    public void addItem(T item){
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void clearItems(){
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is kept for the click handlers below, and set back to null in
        // onDetachedFromRecyclerView. While it is null, the handlers do nothing.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.getAdapterPosition();
        if (position >=0 && position < items.size()) {
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        if (holder instanceof BaseRecyclerHolder) {
            bindHolderWithPayloads((BaseRecyclerHolder) holder, items.get(position), position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && v != null && BaseRecyclerAdapter.this.recyclerView != null) {
                    // The position is looked up at click time, so it reflects inserts made after
                    // this row was bound.
                    int index = recyclerView.getChildAdapterPosition(v);
                    onItemClickListener.onItemClick(recyclerView, v, index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null && v != null && recyclerView != null) {
                    int index = recyclerView.getChildAdapterPosition(v);
                    onItemLongClickListener.onItemLongClick(recyclerView, v, index);
                    // True is returned whenever the listener is called, whatever onItemLongClick
                    // itself returns.
                    return true;
                }
                return false;
            }
        });
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions out of range give view type 0. For example, position 5 with 3 items returns 0
        // instead of reading the list.
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        return items.get(position).viewType;
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindItem(RecyclerView.ViewHolder holder, T data, int position);

    /**
     * Called only for partial binds with payloads. It does nothing unless a subclass overrides it.
     */
    public void bindHolderWithPayloads(BaseRecyclerHolder holder, T data, int position, List<Object> payloads) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }
}
