/*
 * Sends log lines to the data-system server and asks it whether logs should be uploaded. A single
 * log is wrapped in a one-element array and joined into a JSON array body. Both requests build
 * their URL from the same domain lookup plus a fixed path and query string, and both go through
 * the shared request manager.
 */
package com.dalvebex.android.common.framework.datasystem

import com.dalvebex.android.common.framework.datasystem.api.DataSystemService
import com.dalvebex.android.common.framework.datasystem.entity.CheckNeedUploadEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork
import com.talreren.network.retrofit.ZARetrofit
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 上传服务器类
 */
object UploadServer {

  /**
   * 上传单条日志
   */
  fun uploadLog(log: String) {
    uploadLogs(arrayOf(log))
  }

  /**
   * 将logs数组拼成一个json数组字符串，上传
   *
   * @param logs
   */
  fun uploadLogs(logs: Array<String>) {
    // Joins the logs into a JSON array without escaping: ["a","b"] gives [a,b], and ["x"] gives
    // [x] because index 0 is also the last index. An empty array leaves the body empty.
    val builder = StringBuilder()
    logs.forEachIndexed { index, log ->
      if (index == 0) {
        builder.append("[")
      }
      if (index > 0) {
        builder.append(",")
      }
      builder.append(log)
      if (index == logs.size - 1) {
        builder.append("]")
      }
    }
    val body = RequestBody.create(MediaType.parse(
        "application/json; charset=utf-8"), builder.toString())
    // The za.log.url system property, when set, overrides the default domain.
    val dataSystemDomain = System.getProperty("za.log.url") ?: "cdnlog.datasystem.example"
    val config = ZANetwork.getConfig()
    // The retry flag comes from the network config and is false when there is no config.
    val path = ZARetrofit.buildBaseUrl(dataSystemDomain,
        config?.isRetryEnabled ?: false) + "monitor/batchCollect.do" + "?" + "bt" + "=" + "qyh" + "&" + "pf" + "=" + "android"
    // No callback is attached to the upload.
    ZANetwork.getRequestManager().request(
        ZANetwork.createService(DataSystemService::class.java).uploadBatch(path, body)).setMode(0).callback(null)
  }

  /**
   * 请求是否需要上传日志
   */
  fun checkNeedUpload(callback: ZANetworkCallback<ZAResponse<CheckNeedUploadEntity>>) {
    val dataSystemDomain = System.getProperty("za.log.url") ?: "cdnlog.datasystem.example"
    val config = ZANetwork.getConfig()
    val path = ZARetrofit.buildBaseUrl(dataSystemDomain, config?.isRetryEnabled
        ?: false) + "admin/checkIfToUploadLog.do" + "?" + "bt" + "=" + "qyh" + "&" + "pf" + "=" + "android"
    ZANetwork.getRequestManager().request(
        ZANetwork.createService(DataSystemService::class.java).checkNeedUpload(
            path)).setMode(0).callback(callback)
  }

}
