/*
 * Holds the recommend screen's state for its presenter: a snapshot ID, the loaded moments and the
 * hot topics. The constructor starts with an empty string and empty lists, so the getters return
 * non-null values until a setter is given null. setMoments replaces the list reference, while
 * addMoments appends to whichever list is current at that moment.
 */
package com.dalvebex.android.moment.recommend.model;

import com.dalvebex.android.moment.contract.IRecommendFragmentContract;
import com.dalvebex.android.moment.entity.HotTopicEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;

import java.util.ArrayList;

public class RecommendFragmentModel implements IRecommendFragmentContract.IModel {

    private String mSnapshotID;
    private ArrayList<MomentFullEntity> mMoments;
    private ArrayList<HotTopicEntity> mHotTopics;

    public RecommendFragmentModel() {
        mSnapshotID = "";
        mMoments = new ArrayList<>();
        mHotTopics = new ArrayList<>();
    }

    public String getSnapshotID() {
        return mSnapshotID;
    }

    public void setSnapshotID(String snapshotID) {
        this.mSnapshotID = snapshotID;
    }

    public void setMoments(ArrayList<MomentFullEntity> momentEntities) {
        this.mMoments = momentEntities;
    }

    /**
     * Appends in place to the current list, which after setMoments is the list object the caller
     * passed in.
     */
    public void addMoments(ArrayList<MomentFullEntity> momentEntities) {
        mMoments.addAll(momentEntities);
    }

    public ArrayList<MomentFullEntity> getMoments() {
        return mMoments;
    }

    public void setHotTopics(ArrayList<HotTopicEntity> hotTopics) {
        this.mHotTopics = hotTopics;
    }

    public ArrayList<HotTopicEntity> getHotTopics() {
        return mHotTopics;
    }
}
