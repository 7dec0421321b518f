package com.dalvebex.android.common.framework.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate;
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegateManager;
import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型 RecyclerView 适配器：每种行由一个 ItemViewDelegate 描述，按添加顺序编号为 view type，
 * 行数据从同一个列表取。The RecyclerView sibling of MultiLvAdapter.
 */
public class MultiRvAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected List<T> datas = new ArrayList<>();
    private final ItemViewDelegateManager<T> delegateManager = new ItemViewDelegateManager<>();

    public MultiRvAdapter(Context context) {
        this.context = context;
    }

    public MultiRvAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        if (delegateManager.getDelegateCount() > 0) {
            return delegateManager.getItemViewType(datas.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = delegateManager.getDelegate(viewType).getItemLayoutId();
        return ViewHolder.createFromLayout(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        delegateManager.convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * The adapter's own list: changes made to it show after the next notify.
     */
    public List<T> getDatas() {
        return datas;
    }

    public boolean isDataEmpty() {
        return datas.isEmpty();
    }

    /**
     * Shows the given list itself (null: no rows) and refreshes; later changes to it show after
     * the next notify.
     */
    public void setData(List<T> list) {
        datas = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Appends the rows and refreshes; null or empty adds nothing.
     */
    public void addDatas(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        addData(datas.size(), item);
    }

    public void addData(int position, T item) {
        datas.add(position, item);
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        if (datas.remove(item)) {
            notifyDataSetChanged();
        }
    }
}
