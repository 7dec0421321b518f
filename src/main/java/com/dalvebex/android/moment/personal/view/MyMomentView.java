/*
 * Callbacks that PersonalPresenter uses to hand loaded moments, paging state, gender and deletions
 * back to the screen.
 */
package com.dalvebex.android.moment.personal.view;

import com.dalvebex.android.moment.entity.MomentListEntity;
import com.talreren.base.frame.view.BaseView;

public interface MyMomentView extends BaseView{
    void setGender(int gender);
    void removeMoment(long momentId);
    void showMoments(MomentListEntity entity);
    void setHasNext(boolean hasNext);
    void notifyDataChanged();
}
