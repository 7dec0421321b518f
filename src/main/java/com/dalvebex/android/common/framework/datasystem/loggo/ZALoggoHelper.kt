/*
 * Sets up the ZALoggo logger and decides which days of log files to upload. init sets the cache
 * and file paths. A background thread then checks ZALoggo's crash count and either uploads at once
 * through uploadLogsAt or asks the server through checkNeedUpload. The server's JSON reply flows
 * through uploadFromJson into uploadFile. uploadFile turns a millisecond range into one
 * start-of-day timestamp per day and passes them to ZALoggo.sendLogs with a ZALoggoUploadRunnable.
 * It also uploads third-party logs for the same range on a use case.
 */
package com.dalvebex.android.common.framework.datasystem.loggo

import android.app.Application
import android.os.Environment
import android.text.TextUtils
import com.google.gson.Gson
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.datasystem.UploadServer
import com.dalvebex.android.common.framework.datasystem.entity.CheckNeedUploadEntity
import com.dalvebex.android.common.framework.datasystem.entity.UploadLogFileEntity
import com.dalvebex.android.common.framework.datasystem.thirdparty.UploadAgoraLogUtils
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.usercase.UseCase
import com.dalvebex.android.common.framework.usercase.UseCaseUtil
import com.talreren.log.LogUtils
import com.talreren.zaloggo.api.Config
import com.talreren.zaloggo.api.ZALoggo
import com.talreren.zaloggo.utils.JsonUtils
import com.talreren.zaloggo.utils.TimeUtils
import java.io.File
import java.util.ArrayList

object ZALoggoHelper {

    @JvmStatic
    fun init(application: Application) {
        // Without a files directory or its path, init returns and ZALoggo is never set up;
        // otherwise that internal path is the default file location.
        val filesDir = application.filesDir ?: return
        var path = filesDir.absolutePath ?: return
        // 手机没插入SD卡时获取的是手机内部存储的路径
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            && application.getExternalFilesDir(null) != null
        ) {
            // External app storage replaces the internal path only when media is mounted and the
            // directory resolves; the cache path below always stays under internal filesDir.
            path = application.getExternalFilesDir(null)!!.absolutePath
        }
        // Logging is enabled only when the application reports debug mode.
        ZALoggo.setEnabled(BaseApplication.getInstance().isDebugMode)
        ZALoggo.init(
            application, Config.Builder()
                .setCachePath(
                    "${application.filesDir!!.absolutePath}${File.separator}Cache${File.separator}ZALoggo"
                )
                .setFilePath("$path${File.separator}ZALoggo")
                .build()
        )
        ZALoggo.setProtocolListener { cmd, code ->
            LogUtils.info("LOGGO_BUSINESS", "cloggo > cmd : $cmd | code : $code")
        }

        ZALoggo.logInfoDefault("", "loggo init")

        // 检测日志检测上次是否奔溃了
        Thread(object : Runnable {
            override fun run() {
                try {
                    // The check sleeps five seconds on its own thread, so init returns without
                    // waiting; any exception is printed and the thread ends.
                    Thread.sleep(5000)
                    val crashTime = ZALoggo.getCrashCount()
                    val isCrash = crashTime > 0L
                    LogUtils.info("LOGGO_BUSINESS", "检测上次是否奔溃: $isCrash")
                    // A positive crash count is passed straight to uploadLogsAt and the server is
                    // not asked; zero falls through to checkNeedUpload.
                    if (isCrash) {
                        uploadLogsAt(crashTime)
                    } else {
                        checkNeedUpload()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    /**
     * 问后台要日志接口
     * 支持单天/跨天查询
     */
    private fun checkNeedUpload() {
        UploadServer
                .checkNeedUpload(object : ZANetworkCallback<ZAResponse<CheckNeedUploadEntity>>() {
                    override fun onSuccess(response: ZAResponse<CheckNeedUploadEntity>) {
                        // A missing data object or content ends here, and both error callbacks are
                        // empty, so a failed check means nothing is uploaded.
                        val content = response.data?.content ?: return
                        uploadFromJson(content)
                    }

                    override fun showErrorMessage(s: String?, s1: String?) {

                    }

                    override fun onError(e: Throwable?) {

                    }
                })
    }

    /**
     * 最近N天日志上传
     */
    @JvmStatic
    fun uploadRecentLogs(days: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: days = 3 puts the start two days before now, so uploadFile covers today and the
        // two previous calendar days; days = 1 covers today only.
        uploadFile(
            currentTimeMillis - (days - 1) * 86400000L,
            currentTimeMillis,
            false
        )
    }

    /**
     * 日志上传单天的
     */
    @JvmStatic
    fun uploadLogsAt(time: Long) {
        ZALoggo.sendLogs(arrayOf(time), ZALoggoUploadRunnable())
    }

    /**
     * 解析后台下发的时间范围并上传日志
     */
    @JvmStatic
    fun uploadFromJson(content: String) {
        if (TextUtils.isEmpty(content)) return
        // A null parse result skips the upload; a parsed range is sent with isBackhaul true, which
        // marks server-requested uploads.
        val logFileEntity = JsonUtils.fromJson(
            content,
            UploadLogFileEntity::class.java
        ) as UploadLogFileEntity?
        if (logFileEntity != null) uploadFile(
            logFileEntity.startTimestamp,
            logFileEntity.endTimestamp,
            true
        )
    }

    /**
     * 时间范围内日志上传
     */
    fun uploadFile(start: Long, end: Long, isBackhaul: Boolean) {
        // Both ends are snapped to the start of their day so the division below counts whole days.
        val startTimestamp = TimeUtils.startOfDay(start)
        val endTimestamp = TimeUtils.startOfDay(end)
        val day = (endTimestamp - startTimestamp) / 86400000L
        val times: Array<Long>
        // Example: a start on day D and an end on D+2 give day = 2 and timestamps D, D+1 and D+2;
        // the same day, or an end before the start, gives day < 1 and only the start day.
        times = if (day < 1) {
            arrayOf(startTimestamp)
        } else {
            val timeMap = ArrayList<Long>()
            for (i in 0..day) {
                timeMap.add(startTimestamp + i * 86400000L)
            }
            timeMap.toTypedArray()
        }
        ZALoggo.sendLogs(times, ZALoggoUploadRunnable(isBackhaul))

        // The third-party upload runs as a use case with a null subscriber, apart from the ZALoggo
        // send above.
        UseCaseUtil.createManager()
            .build(object : UseCase<Any?>() {
                override fun exe(): Any? {
                    // This range uses the raw times, not the snapped ones; equal start and end
                    // become a window that ends one millisecond before start plus one day.
                    val endTime: Long = if (start == end) {
                        start + 86400000L - 1
                    } else {
                        end
                    }
                    UploadAgoraLogUtils.uploadAgoraLog(start, endTime)
                    return null
                }
            }).subscribe(null)

        LogUtils.info("LOGGO_BUSINESS", "" + Gson().toJson(times))
    }

}
