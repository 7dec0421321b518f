/*
 * Uploads log files from the app's agoralog directory whose names start with an hour stamp inside
 * a given time range. uploadAgoraLog resolves the directory, collects the matching paths, queues
 * them on the MediaManager2 singleton, registers a listener, then starts the queue; that order
 * lets the listener receive this batch's callbacks. On success each uploaded file is deleted and
 * its URL is reported. On failure only the files that already finished are deleted.
 */
package com.dalvebex.android.common.framework.datasystem.thirdparty

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.util.Log
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.media_manager.MediaManager2
import com.dalvebex.android.common.media_manager.entity.UploadTask
import com.dalvebex.android.common.media_manager.listener.UploadListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.base.util.ToastUtils
import java.io.File
import java.io.FileFilter
import java.text.SimpleDateFormat
import java.util.Locale

object UploadAgoraLogUtils {

    /**
     * 分两步
     * 1.扫描目录内文件  根据日志文件名前十位的时间字段进行过滤
     * 2.上传日志  日志上传成功后，删除本地日志文件
     * @param timestampStart 日志的开始毫秒值
     * @param timestampEnd 日志的结束毫秒值
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun uploadAgoraLog(timestampStart: Long, timestampEnd: Long) {
        // The directory is created if missing, so the scan below always targets an existing folder
        // path.
        val agoraLogDir = getAgoraLogDir(BaseApplication.getContext())
        val uploadFiles = getUploadFiles(agoraLogDir, timestampStart, timestampEnd)
        // With nothing in range it logs an error, shows a toast and returns without touching the
        // upload manager at all.
        if (uploadFiles.isEmpty()) {
            DataSystem.createBuilder("live")
                    .setLevel(Log.ERROR)
                    .log("uploadAgoraLog():  filePaths is empty")
            ToastUtils.showToast(BaseApplication.getContext(), R.string.log_upload_already)
            return
        }
        MediaManager2.getInstance().enqueuePhotoList(uploadFiles)
        // The listener is registered after enqueueing but before processQueue, so callbacks for
        // the queued files can reach it.
        MediaManager2.getInstance().setListener(object : UploadListener {
            override fun onUploadStart(task: UploadTask) {}

            override fun onUploadSuccess(uploadTask: UploadTask?) {
                uploadTask?.let {
                    if (!uploadTask.filePaths.isNullOrEmpty()) {
                        // Paths and completedResources are matched by index; getOrNull means a
                        // shorter resource list only skips reporting for the extra paths, while
                        // every path is still deleted.
                        for ((index, filePath) in uploadTask.filePaths.withIndex()) {
                            // 日志上传成功 删除本地文件
                            deleteFile(filePath)
                            var resource = uploadTask.completedResources?.getOrNull(index)
                            resource?.let {
                                var accessUrl = resource.accessUrl
                                accessUrl?.let {
                                    reportUploadSuccess(accessUrl)
                                }
                            }
                        }
                    }
                }
            }

            override fun onUploadFailed(uploadTask: UploadTask?, errCode: Int, errorMsg: String) {
                uploadTask?.let {
                    if (!uploadTask.filePaths.isNullOrEmpty()) {
                        // Only files of resources that completed are deleted here; the others stay
                        // on disk, so a later call whose range covers them picks them up again.
                        if (!uploadTask.completedResources.isNullOrEmpty()) {
                            for (resource in uploadTask.completedResources) {
                                deleteFile(resource!!.filePath)
                            }
                        }
                    }
                }
            }
        })
        MediaManager2.getInstance().processQueue(false)
    }

    private fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * 根据毫秒值范围 获取满足時間要求的日志
     * @param dir Agora日志目录
     * @param timestampStart 日志开始毫秒值
     * @param timestampEnd 日志结束毫秒值
     */
    private fun getUploadFiles(dir: String, timestampStart: Long, timestampEnd: Long): ArrayList<String> {
        // Both bounds are cut to hour precision as ten-digit yyyyMMddHH strings and compared as
        // numbers, inclusive at both ends, so any file stamped in the same hour as timestampEnd
        // still qualifies.
        val dateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())
        val timeStampStartStr: String = dateFormat.format(timestampStart)
        val timeStampEndStr: String = dateFormat.format(timestampEnd)
        val uploadFiles = ArrayList<String>()
        // 过滤器直接收集满足条件的文件路径，始终返回false
        val fileFilter: FileFilter = FileFilter { pathname ->
            if (pathname.isFile
                    && pathname.name.endsWith(".log")) {
                try {
                    // Example: for a name of the form H_x.log, ".log" is stripped, the text before
                    // the first "_" is H, and H is parsed as a Long. A name with no "_", or one
                    // starting with "_", uses the whole stem, and a non-numeric stem throws and is
                    // only logged.
                    val s = pathname.name.substring(0, pathname.name.length - 4)
                    val i = s.indexOf("_")
                    val filterTimeStampStr = if (i > 0) {
                        s.substring(0, i)
                    } else {
                        s
                    }
                    if (filterTimeStampStr.toLong() >= timeStampStartStr.toLong()
                            && filterTimeStampStr.toLong() <= timeStampEndStr.toLong()) {
                        uploadFiles.add(pathname.path)
                    }
                } catch (e: Exception) {
                    DataSystem.createBuilder("live")
                            .setLevel(Log.ERROR)
                            .log("uploadAgoraLog():  filePaths is error $pathname")
                }
            }
            // Returning false keeps listFiles' own result empty; the filter runs only for its side
            // effect of filling uploadFiles.
            false
        }
        try {
            // The listFiles result is discarded; if dir cannot be listed, listFiles returns null
            // and uploadFiles simply stays empty.
            File(dir).listFiles(fileFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return uploadFiles
    }

    /**
     * 获取声网日志目录
     */
    private fun getAgoraLogDir(context: Context): String {
        context.filesDir.absolutePath
                .let {
                    // Uses app-specific external storage when it is mounted, otherwise falls back
                    // to the internal filesDir.
                    return@let if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        context.getExternalFilesDir(null)!!.absolutePath
                    } else {
                        it
                    }
                }
                .let {
                    val dir = File(
                            it
                                    + File.separator
                                    + "agoralog"
                    )
                    // The mkdirs result is not checked; the path is returned either way.
                    if (!dir.exists()) dir.mkdirs()
                    return@getAgoraLogDir dir.absolutePath
                }
    }

    /**
     * 上报日志成功的URL
     * @param  accessUrl 日志url
     */
    private fun reportUploadSuccess(accessUrl: String) {
        AccessPointReporter.create()
                .setResourceKey("third_part_file_log")
                .setAccessPoint(1)
                .setAccessPointDesc("agora")
                .setExtString1(accessUrl)
                .report()
        // This runs once per reported URL, so a batch of several files can show the success toast
        // several times.
        ToastUtils.showToast(BaseApplication.getContext(), R.string.log_upload_success)

    }
}
