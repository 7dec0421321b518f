/*
 * Uploads each log file path that ZALoggo hands over as a multipart form request. Each existing,
 * non-empty file gets its own request with callbacks. On success the file is deleted, the crash
 * record is cleared and the file size is reported. isBackhaul is true when ZALoggoHelper uploads a
 * server-requested range. It adds an extra form field and is also reported with the size.
 */
package com.dalvebex.android.common.framework.datasystem.loggo

import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.framework.datasystem.api.DataSystemService
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.base.util.CollectionUtils
import com.talreren.network.ZANetwork
import com.talreren.network.retrofit.ZARetrofit
import com.talreren.zaloggo.api.ZALoggo
import com.talreren.zaloggo.core.SendLogRunnable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ZALoggoUploadRunnable(private val isBackhaul: Boolean = false) : SendLogRunnable() {

    override fun sendLog(list: ArrayList<String>?) {
        // A null or empty list returns here, before the non-null assertion below.
        if (CollectionUtils.isEmpty(list)) return
        var successSize = 0
        list!!.forEach {
            val logFile = File(it)
            // Missing paths, directories and zero-length files are skipped without logging.
            if (logFile.exists() && logFile.isFile) {
                if (logFile.length() > 0) {
                    DataSystem.createBuilder("common").log("待上传日志文件： $it")
                    val requestBody2 = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart(
                            "file",
                            logFile.name,
                            RequestBody.create(MediaType.parse("application/octet-stream"), logFile)
                        )
                        .addFormDataPart("bt", "qyh")
                        .addFormDataPart("pf", "android")
                    if (isBackhaul) {
                        requestBody2.addFormDataPart("isBackhaul", 1.toString())
                    }
                    // The host comes from the za.log.url system property, with a default host
                    // otherwise; a missing network config turns the retry flag off.
                    val baseUrl = ZARetrofit.buildBaseUrl(
                        System.getProperty("za.log.url") ?: "log-cdn.example",
                        ZANetwork.getConfig()?.isRetryEnabled ?: false
                    ) + "monitor/upload.do"
                    ZANetwork.getRequestManager().request(
                        ZANetwork.createService(DataSystemService::class.java)
                            .uploadLogFile(baseUrl, requestBody2.build())
                    ).setOption(true).callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>>() {
                        override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                            DataSystem.createBuilder("common").log("上传成功 $it")
                            // The size is read before the delete, because File.length returns 0
                            // for a file that no longer exists.
                            val fileSize = logFile.length()
                            logFile.delete()
                            // The crash record is cleared as soon as any one file succeeds, not
                            // after the whole list.
                            ZALoggo.clearCrash()
                            successSize += 1
                            reportFileSize(fileSize)
                        }

                        // On either failure path the file stays on disk and is only logged.
                        override fun showErrorMessage(errorCode: String, errorMessage: String) {
                            DataSystem.createBuilder("common").log("上传失败 $it $errorCode   $errorMessage")
                        }

                        override fun onError(e: Throwable?) {
                            DataSystem.createBuilder("common").log("上传失败 $it")
                        }
                    })
                }
            }
        }
    }

    /**
     * ExtInt1 gets the size narrowed to Int, while ExtString2 keeps the full Long as text and
     * ExtString1 records isBackhaul.
     */
    private fun reportFileSize(size: Long) {
        AccessPointReporter.create()
            .setResourceKey("zaloggo")
            .setAccessPoint(1)
            .setAccessPointDesc("日志文件大小")
            .setExtInt1(size.toInt())
            .setExtString1(isBackhaul.toString())
            .setExtString2(size.toString())
            .report()
    }

}
