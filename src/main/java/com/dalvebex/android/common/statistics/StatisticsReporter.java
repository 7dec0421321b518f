/*
 * Holds the upload side of statistics. While enabled it keeps incoming ReporterBean events in an
 * in-memory buffer, and when disabled it flushes that buffer to the database. It sends JSON to the
 * log transfer endpoint created through ZANetwork. The report service toggles the enabled flag
 * around each upload, and each flush raises the messenger's count.
 */
package com.dalvebex.android.common.statistics;

import android.text.TextUtils;

import com.dalvebex.android.common.db.bean.StatisticsDbBean;
import com.dalvebex.android.common.db.dao.DataStatisticsDao;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.statistics.bean.ReporterBean;
import com.dalvebex.android.common.statistics.helper.ReportBeanParser;
import com.dalvebex.android.common.statistics.service.LogTransferService;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.List;

/**
 *    实际上报处理类
 */
public class StatisticsReporter {

    public DataStatisticsDao dataDao;
    public LogTransferService transferService;
    /**
     * Buffer filled while enabled; only cacheBeans empties it, and only when enabled is false.
     */
    public List<ReporterBean> pendingBeans;
    /**
     * Set true by the report service before an upload and back to false when that upload ends;
     * starts false.
     */
    public boolean enabled;

    public StatisticsReporter(DataStatisticsDao dataDao) {
        pendingBeans = new ArrayList<>();
        this.enabled = false;
        this.dataDao = dataDao;
        transferService = ZANetwork.createService(LogTransferService.class);
    }

    /**
     * 清空存储bean   操作的对象：ReporterBean
     */
    public void clearStoredBeans() {
        dataDao.deleteByType(ReporterBean.class);
    }

    public List<StatisticsDbBean> loadStoredBeans() {
        // Reads every stored ReporterBean row; the null argument goes to the DAO as is.
        return dataDao.queryEntityType(ReporterBean.class, null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 将beans转换为json后直接上传
     */
    public void saveBeans(List<ReporterBean> beans) {
        // Bypasses the buffer and the database: the beans are serialized and sent at once.
        String json = ReportBeanParser.toJsonArrayString(beans);
        uploadLog(json);
    }

    /**
     * 上传日志数据并回调结果
     */
    public void sendLogData(String json, ZANetworkCallback callback) {
        // The caller's callback receives the reply; clearing or keeping stored rows is left to
        // that callback.
        ZANetwork.getRequestManager().request(transferService.transferNewLogData(json)).setOption(true).callback(callback);
    }

    /**
     * 尝试上传日志数据
     */
    public final void uploadLog(String json) {
        // Null or empty JSON sends nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        ZANetwork.getRequestManager((LifecycleProvider) null).request(transferService.transferNewLogData(json)).callback(new ZANetworkCallback<ZAResponse>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            // The result is ignored on both success and error, so nothing is stored or retried
            // from here.
            @Override
            public void onSuccess(ZAResponse data) {

            }

            @Override
            public void showErrorMessage(String code, String error) {
            }

        });

    }

    /**
     * 上报可用时缓存到pendingBeans，否则把已缓存的对象存入数据库
     */
    public boolean cacheBeans(List<ReporterBean> beans) {
        // While an upload is running, new beans are only buffered in memory.
        if (enabled) {
            pendingBeans.addAll(beans);

        } else {
            // When disabled, only the earlier buffer is saved, not the passed list. Example: five
            // buffered beans are saved, the count rises by five and the buffer empties.
            if (pendingBeans.size() > 0) {
                dataDao.saveObjects(pendingBeans);
                StatisticsManager.getInstance().getMessenger().accumulate(pendingBeans.size());
                pendingBeans.clear();
            }
        }
        // Returns whether the passed beans were buffered.
        return enabled;
    }

}
