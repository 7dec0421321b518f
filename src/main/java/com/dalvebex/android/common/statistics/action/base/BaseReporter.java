/*
 * Base for event reporters: a subclass supplies one ReporterBean per event through createBean, and
 * report or reportImmediately collect it into the shared reporterBeans list and pass the list on.
 * report goes through saveToCache. On an io thread, saveToCache offers the list to the
 * StatisticsManager reporter's cache; if the cache refuses it, the list is written to the data DAO
 * and its size is added to the messenger count. reportImmediately passes the list straight to the
 * reporter's saveBeans. Both first try a broadcast, which needs isEnabled and a non-null
 * createIntent.
 */
package com.dalvebex.android.common.statistics.action.base;

import android.content.Intent;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.StatisticsManager;
import com.dalvebex.android.common.statistics.bean.ReporterBean;
import com.talreren.network.entity.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计基类
 */
public abstract class BaseReporter extends BaseEntity {

    /**
     * Beans accumulate here across collectBeans calls and nothing in this class removes them, so a
     * later report passes earlier beans along again.
     */
    public List<ReporterBean> reporterBeans = new ArrayList<>();

    public void report() {
        List<ReporterBean> reporterList = collectBeans();
        if (reporterList != null && reporterList.size() > 0) {
            sendBroadcastIfEnabled();
            saveToCache(reporterList);
        }
    }

    /**
     * 收集数据，子类可以重写此方法
     */
    public List<ReporterBean> collectBeans() {
        // A null from createBean adds nothing, but the list is still returned and may hold beans
        // from earlier calls, so report can go ahead with no new bean.
        ReporterBean reporterBean = createBean();
        if (reporterBean != null) {
            reporterBeans.add(reporterBean);
        }
        return reporterBeans;
    }

    /**
     * 获取用户userId
     */
    public long getUserId() {
        return AccountManager.getInstance().getUserId();
    }


    public void reportImmediately() {
        List<ReporterBean> reporterList = collectBeans();
        if (reporterList != null && reporterList.size() > 0) {
            sendBroadcastIfEnabled();
            storeBeans(reporterList);
        }
    }

    public final void sendBroadcastIfEnabled() {
        if (!isEnabled()) {
            return;
        }

        // Checks the field, not the list passed to storeBeans or saveToCache; the callers have
        // just filled the field through collectBeans.
        if (reporterBeans == null || reporterBeans.size() <= 0) {
            return;
        }

        Intent intent = createIntent();
        if (intent == null) {
            return;
        }
        sendBroadcast(intent);
    }

    public final void storeBeans(List<ReporterBean> beans) {
        StatisticsManager.getInstance().getReporter().saveBeans(beans);
    }

    public final void recordCount(int count) {
        StatisticsManager.getInstance().getMessenger().accumulate(count);
    }

    /**
     * Both sendBroadcastIfEnabled and sendBroadcast check this, and because it is final,
     * subclasses cannot change its answer.
     */
    public final boolean isEnabled() {
        return false;
    }

    /**
     * 构建ReporterBean实体
     */
    public abstract ReporterBean createBean();

    /**
     * 创建Intent，子类可重写
     */
    public Intent createIntent() {
        return null;
    }

    /**
     * 放进缓存后，再上报。
     */
    public final void saveToCache(final List<ReporterBean> reporterBeans) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The parameter shadows the field. The DAO write and the count happen only when
                // the reporter's cacheBeans returns false.
                if (reporterBeans != null && reporterBeans.size() > 0
                        && !StatisticsManager.getInstance().getReporter().cacheBeans(reporterBeans)) {
                    StatisticsManager.getInstance().getDataDao().saveObjects(reporterBeans);
                    recordCount(reporterBeans.size());
                }
                // Emits no items. The observer ignores every signal, so an exception thrown above
                // ends as an unhandled onError and is dropped.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public final void sendBroadcast(Intent intent) {
        if (isEnabled()) {
            BaseApplication.getAppContext().sendBroadcast(intent);
        }
    }

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
