/*
 * Holds the items of a paged list: bindEntity appends a page to dataList, while appendEntity
 * replaces the whole list and records entity.count in totalCount. Both then call the onDataChanged
 * hook.
 */
package com.dalvebex.android.common.widget.recycler_view;

import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseModel;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ZAArray;

import java.util.List;

public abstract class ASwipeRecyclerViewModel<E> implements ISwipeBaseModel<E> {
    public ZAArray<E> dataList;
    public String cursor;
    public LifecycleProvider lifecycleProvider;
    public int totalCount;

    public ASwipeRecyclerViewModel(LifecycleProvider lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
        // dataList is created once and afterwards only cleared or added to, so a caller holding
        // the list from getDataList sees later pages.
        dataList = new ZAArray<>();
    }

    public LifecycleProvider getLifecycleProvider() {
        return this.lifecycleProvider;
    }

    @Override
    public int getPageIndex() {
        // Returns totalCount, the count stored by the last non-null appendEntity.
        return totalCount;
    }

    @Override
    public void clearData() {
        cursor = null;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(dataList);
    }

    @Override
    public void bindEntity(SwipeListEntity<E> swipeListEntity) {
        if (swipeListEntity != null && !CollectionUtils.isEmpty(swipeListEntity.list)) {
            dataList.addAll(swipeListEntity.list);
        }
        onDataChanged();
    }

    @Override
    public List<E> getDataList() {
        return dataList;
    }

    @Override
    public void appendEntity(SwipeListEntity<E> entity) {
        // Clears even when entity is null, so a null page leaves an empty list and keeps the old
        // totalCount.
        dataList.clear();
        if (entity != null) {
            if (!CollectionUtils.isEmpty(entity.list)) {
                dataList.addAll(entity.list);
            }
            totalCount = entity.count;
        }
        onDataChanged();
    }


    /**
     * Empty hook for subclasses, run after each bind or append.
     */
    public void onDataChanged() {

    }
}
