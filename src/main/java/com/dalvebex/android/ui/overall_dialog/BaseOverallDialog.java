package com.dalvebex.android.ui.overall_dialog;

import com.dalvebex.android.entity.BaseOverallDialogEntity;
import com.dalvebex.android.ui.overall_dialog.manager.OverallDialogManager;
import com.dalvebex.android.ui.overall_dialog.presenter.DialogPresenter;
import com.talreren.base.frame.activity.BaseActivity;

import java.io.Serializable;

/**
 * The screen of an overall dialog: it reads the entity that createIntent put under "OVERALL_DATA",
 * lets the subclass bind it, and reports its shown / accepted / rejected / closed state.
 * closeReason is the dispose reported when the screen goes: 1 accepted, 2 rejected, 3 closed by the
 * "close_not_timely_dialog" broadcast, 0 left otherwise.
 */
public abstract class BaseOverallDialog<T extends BaseOverallDialogEntity> extends BaseActivity {

    public T entity;

    public int closeReason;

    public long showTime;

    public abstract T parseEntity(Serializable overallData);

    public abstract void bindContent();

    public T getEntity() {
        return entity;
    }

    @Override
    public void init() {
        entity = parseEntity(getIntent().getSerializableExtra("OVERALL_DATA"));
        showTime = System.currentTimeMillis();
        OverallDialogManager.getInstance().setLastShowTime(showTime);
        if (entity != null) {
            DialogPresenter.reportDialogEvent(1, entity);
        }
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void initViewData() {
        bindContent();
    }

    public void onAccept() {
        closeReason = 1;
        if (entity != null) {
            DialogPresenter.reportDialogEvent(2, entity);
        }
    }

    public void onReject() {
        closeReason = 2;
        if (entity != null) {
            DialogPresenter.reportDialogEvent(3, entity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (entity != null) {
            OverallDialogManager.getInstance().reportDialog(entity, closeReason);
        }
    }
}
