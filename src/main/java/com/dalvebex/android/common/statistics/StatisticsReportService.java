/*
 * Runs uploads on the IntentService worker thread. When the network is up, it marks the reporter
 * enabled, resets the messenger's pending count, loads the stored ReporterBean rows and sends them
 * as one JSON array. A reply, success or error, deletes the stored rows. Finishing the request, or
 * having nothing to send, turns the reporter back off, so new events go to the database again.
 */
package com.dalvebex.android.common.statistics;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.db.bean.StatisticsDbBean;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.talreren.base.util.DeviceUtils;
import com.talreren.log.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计服务
 *    从数据库读取上报
 */

public class StatisticsReportService extends IntentService {
    public StatisticsReportService() {
        // The simple class name becomes the worker thread's name.
        super(StatisticsReportService.class.getSimpleName());
        LogUtils.info("QYHService,StatisticsReportService.StatisticsReportService()");
        Log2File.create("common").setLevel(5).write("QYHService,StatisticsReportService.StatisticsReportService()");
    }

    /**
     * 将数据库记录合并为json数组字符串，没有有效记录时返回null
     */
    public final String buildJsonArray(List<StatisticsDbBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            final JSONArray jsonArray = new JSONArray();
            for (StatisticsDbBean item : beans) {
                // Rows with an empty json string are skipped; a row whose text is not a valid JSON
                // object is dropped after its error is printed.
                if (!TextUtils.isEmpty(item.json)) {
                    try {
                        jsonArray.put(new JSONObject(item.json));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: three rows, one empty and one malformed, yield a one-element array; zero
            // valid rows yield null.
            return jsonArray.length() > 0 ? jsonArray.toString() : null;
        }
        return null;
    }

    public final void reportBeans(List<StatisticsDbBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            // Can be null when no row is valid; it is passed on unchanged.
            String gltjArray = buildJsonArray(beans);
            StatisticsManager.getInstance().getReporter().sendLogData(gltjArray, new ZANetworkBlockCallback<ZAResponse>() {
                @Override
                public void onSuccess(ZAResponse response) {
                    // Deletes all stored ReporterBean rows once the server accepts the batch.
                    StatisticsManager.getInstance().getReporter().clearStoredBeans();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Turning the reporter off makes the next cacheBeans call write its buffered
                    // beans to the database.
                    StatisticsManager.getInstance().getReporter().setEnabled(false);
                }

                @Override
                public void showErrorMessage(String code, String zaError) {
                    // An error reply also deletes the stored rows, so that batch is not sent
                    // again.
                    StatisticsManager.getInstance().getReporter().clearStoredBeans();
                }
            });
        } else {
            // With nothing stored, the reporter is switched off right away so that in-memory
            // buffering stops.
            StatisticsManager.getInstance().getReporter().setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("QYHService,StatisticsReportService.onDestroy()");
        Log2File.create("common").setLevel(5).write("QYHService,StatisticsReportService.onDestroy()");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        LogUtils.info("QYHService,StatisticsReportService.onHandleIntent()");
        Log2File.create("common").setLevel(5).write("QYHService,StatisticsReportService.onHandleIntent()");
        // Without network nothing changes: enabled keeps its value and stored rows wait for the
        // next trigger.
        if (DeviceUtils.isNetworkAvailable(getApplication())) {
            StatisticsManager.getInstance().getReporter().setEnabled(true);
            // Reset before loading, because the rows about to be sent include those the count
            // covered.
            StatisticsManager.getInstance().getMessenger().resetCount();
            reportBeans(StatisticsManager.getInstance().getReporter().loadStoredBeans());
        }
    }
}
