/*
 * Abstract ViewModel holding the state that moment list screens share: loaded moments, a list of
 * item entities, LiveData for items and loading, and a has-more flag. Nothing here loads or fills
 * them, so subclasses own every update.
 */
package com.dalvebex.android.moment.base;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalvebex.android.moment.entity.BaseMomentItemEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.talreren.base.util.ZAArray;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public abstract class BaseMomentViewModel extends ViewModel {
    private boolean hasMore;
    @NotNull
    private MutableLiveData<ArrayList<BaseMomentItemEntity>> itemsLiveData;
    @NotNull
    private MutableLiveData<Boolean> loadingLiveData;
    @NotNull
    private final ZAArray<MomentFullEntity> moments = new ZAArray<>();
    @NotNull
    private final ArrayList<BaseMomentItemEntity> itemList = new ArrayList<>();

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    {
        // Both LiveData objects are created here and never reassigned, so observers attached once
        // stay valid for the ViewModel's life.
        itemsLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
    }

    @NotNull
    public final MutableLiveData<ArrayList<BaseMomentItemEntity>> getItemsLiveData() {
        return itemsLiveData;
    }

    @NotNull
    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    @NotNull
    public final ZAArray<MomentFullEntity> getMoments() {
        return moments;
    }

    /**
     * Returns the same object as getMoments, viewed as an ArrayList, so changes made through
     * either getter show up in the other.
     */
    @NotNull
    public final ArrayList<MomentFullEntity> getMomentList() {
        return moments;
    }

    @NotNull
    public final ArrayList<BaseMomentItemEntity> getItemList() {
        return itemList;
    }

    public final boolean getHasMore() {
        return hasMore;
    }
}
