/*
 * Lazily builds one shared holder that wires a single DAO into the reporter and creates the
 * messenger. Callers then start or stop periodic reporting through the messenger.
 */
package com.dalvebex.android.common.statistics;

import com.dalvebex.android.common.db.dao.DataStatisticsDao;

/**
 *    事件统计处理类
 */
public class StatisticsManager {

    public static StatisticsManager instance;

    public StatisticsReporter reporter;    //事件提交
    public DataStatisticsDao dataDao;      //数据库操作dao
    public StatisticsMessenger messenger;  //事件分发

    public static boolean isInstanceAbsent() {
        return instance == null;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; isInstanceAbsent reads the
     * field without locking.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Constructing the messenger starts the report service at once, so creating the singleton
     * triggers one upload attempt.
     */
    public StatisticsManager() {
        dataDao = new DataStatisticsDao();    // 数据库操作
        // The reporter gets the same DAO instance as dataDao, so both work on one set of stored
        // events.
        reporter = new StatisticsReporter(dataDao);                     // 事件上报
        messenger = new StatisticsMessenger();                          // 事件消息管理
    }

    public DataStatisticsDao getDataDao() {
        return dataDao;
    }

    public StatisticsMessenger getMessenger() {
        return messenger;
    }

    public StatisticsReporter getReporter() {
        return reporter;
    }

    public void startReporting() {
        messenger.scheduleNextReport();
    }

    public void stopReporting() {
        // Clearing queued messages before stopping keeps a pending MSG_REPORT from starting the
        // service again.
        messenger.cancelScheduled();
        messenger.stopReportService();
    }

}
