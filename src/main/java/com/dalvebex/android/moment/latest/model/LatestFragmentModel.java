/*
 * Holds the latest feed's paging state between requests: the id of the last moment loaded, 0 until
 * a page arrives, and the moments collected so far.
 */
package com.dalvebex.android.moment.latest.model;

import com.dalvebex.android.moment.contract.ILatestFragmentContract;
import com.dalvebex.android.moment.entity.MomentFullEntity;

import java.util.ArrayList;

/**
 * 最新动态Model
 */

public class LatestFragmentModel implements ILatestFragmentContract.IModel {

    private ArrayList<MomentFullEntity> moments;

    private long lastMomentId;

    public LatestFragmentModel() {
        this.lastMomentId = 0L;
        this.moments = new ArrayList<>();
    }


    /**
     * 最后一条动态Id，用于翻页
     */
    public long getLastMomentId() {
        return lastMomentId;
    }

    public void setLastMomentId(long lastMomentId) {
        this.lastMomentId = lastMomentId;
    }

    /**
     * 将所有的帖子保存下来
     * 设置第一组
     */
    public void setMoments(ArrayList<MomentFullEntity> moments) {
        // Keeps the given list object itself, so later appends grow the caller's list.
        this.moments = moments;
    }

    /**
     * 追加数据
     */
    public void appendMoments(ArrayList<MomentFullEntity> moments) {
        // The list must not be null; the presenter swaps null for an empty list first.
        this.moments.addAll(moments);
    }
}
