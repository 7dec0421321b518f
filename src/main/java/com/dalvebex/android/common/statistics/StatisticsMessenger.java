/*
 * Decides when the upload service runs. Once scheduled, a main-looper Handler repeats a report
 * message every 20 seconds, and a running count of events saved to the database starts the service
 * early when it reaches ten. Each trigger only starts StatisticsReportService, which resets the
 * count when it handles the intent. The constructor itself starts the service once.
 */
package com.dalvebex.android.common.statistics;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.loggo.Log2File;
import com.talreren.log.LogUtils;

/**
 *   统计信息的消息管理  (事件分发)
 */
public class StatisticsMessenger implements Handler.Callback {

    private static final int MSG_REPORT = 1;                                    // 定时上报消息
    private static final int REPORT_THRESHOLD = 10;                             // 上报阈值
    private static final long REPORT_INTERVAL = 20000L;                         // 上报时间间隔
    public Handler handler;                                                     // 主线程Handler
    /**
     * Events written to the database since the service last reset it; only accumulate and
     * resetCount change it.
     */
    public int pendingCount;

    public StatisticsMessenger() {
        // Handler on the main looper with this object as its callback, so handleMessage runs on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        startReportService();
    }

    public void accumulate(int count) {
        pendingCount += count;
        // Example: counts of 4, 3 and 3 reach 10 on the third call and start the service; the
        // count is not reset here.
        if (pendingCount >= REPORT_THRESHOLD) {
            startReportService();
        }
    }

    public void resetCount() {
        pendingCount = 0;
    }

    public void scheduleNextReport() {
        handler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL);
    }

    /**
     * Any exception from startService is caught and printed, so callers never see a failure.
     */
    public final void startReportService() {
        try {
            final Intent intent = new Intent(BaseApplication.getAppContext(), StatisticsReportService.class);
            BaseApplication.getAppContext().startService(intent);
            LogUtils.info("QYHService,StatisticsMessenger.startReportService");
            Log2File.create("common").setLevel(5).write("QYHService,StatisticsMessenger.startReportService");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopReportService() {
        cancelScheduled();
        try {
            final Intent intent = new Intent(BaseApplication.getAppContext(), StatisticsReportService.class);
            BaseApplication.getAppContext().stopService(intent);
            LogUtils.info("QYHService,StatisticsMessenger.stopReport");
            Log2File.create("common").setLevel(5).write("QYHService,StatisticsMessenger.stopReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REPORT) {
            startReportService();
            // Re-posts itself, keeping the 20-second cycle going until cancelScheduled removes it.
            handler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL);
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    public void cancelScheduled() {
        // A null token removes every callback and message on this handler, not only MSG_REPORT.
        handler.removeCallbacksAndMessages(null);
    }
}
