/*
 * Keeps a local folder of gift resource files in step with a list that a loader supplies. The
 * loader's onLoaded stores the list and starts one background CheckResourceThread. That thread
 * renames, validates or downloads each listed entry and deletes files that are no longer listed.
 * Load failures and network events ask the loader again, at most once every two seconds. Downloads
 * go through DownloadManager under an MD5-based file name, are checked against resource.url, are
 * retried, and zip archives are unpacked; setLoader must be called first, or no load happens.
 */
package com.talreren.gift.resource

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.talreren.base.encrypt.MD5Util
import com.talreren.base.util.DeviceUtils
import com.talreren.base.util.FilePathUtils
import com.talreren.base.util.FileUtils
import com.talreren.network.ZANetwork
import com.talreren.network.fileLoad.callback.IDownloadCallback
import com.talreren.network.fileLoad.download.DownloadManager
import com.talreren.network.fileLoad.download.entity.DownloadInfo

import java.io.File

/**
 * 礼物资源管理器
 *   1. 加载资源库，并下载、校验资源库中的资源文件
 *   2. 删除资源库中已不存在的本地文件
 *   3. 网络恢复后重新加载资源库
 */
object GiftResourceManager : GiftResourceLoader.Callback {

    private var loader: GiftResourceLoader? = null

    private var resourceList: List<GiftResource>? = null

    /**
     * Set under the object lock in startResourceCheck and cleared by the thread itself, so a
     * second check cannot start while one is running.
     */
    @Volatile
    private var checkThread: CheckResourceThread? = null
    /**
     * Read only when the next check thread is created, then reset to false.
     */
    private var forceCheck = false
    private val resourceDir: String = FilePathUtils.getGiftResourceDir()
    private var lastLoadTime: Long = 0L
    private var mainHandler: Handler? = null

    /**
     * When a network becomes available it loads at once if connected; when a network is lost it
     * rechecks two seconds later, in case another network has taken over.
     */
    private val mNetworkChangeCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network?) {
                checkNetworkAndLoad()
            }

            override fun onLost(network: Network?) {
                postDelayedLoad()
            }
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkNetworkAndLoad()
        }
    }

    private fun checkNetworkAndLoad() {
        if (DeviceUtils.isNetworkAvailable(ZANetwork.appContext)) {
            loadWithThrottle()
        }
    }

    /**
     * Creates the main-thread handler on first use, then rechecks connectivity after 2000 ms.
     */
    private fun postDelayedLoad() {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        mainHandler?.let { mainHandler ->
            mainHandler.postDelayed({
                checkNetworkAndLoad()
            }, 2000L)
        }
    }

    @JvmStatic
    private fun loadWithThrottle() {
        val currentTime = System.currentTimeMillis()
        // Example: a load at 10000 ms blocks a call at 11500 ms (gap 1500) and allows one at 12001
        // ms. The time is stored even when no loader is set.
        if (currentTime - lastLoadTime > 2 * 1000L) {
            lastLoadTime = currentTime
            loader?.load()
        }
    }

    /**
     * 取消下载
     * @param url
     * @param immediately 为true时不论下载状态都取消
     */
    @JvmStatic
    private fun cancelDownload(url: String, immediately: Boolean) {
        DownloadManager.getInstance().run {
            // Without immediately, only downloads whose state is 1 or 3 are cancelled; any other
            // state is left running.
            getDownloadInfo(url)?.let { download ->
                if (immediately || download.state == 1 || download.state == 3) {
                    cancel(download)
                }
            }
        }
    }

    @JvmStatic
    fun setLoader(loader: GiftResourceLoader) {
        this.loader = loader
        this.loader?.setCallback(this)
    }

    /**
     * 资源库加载完成
     * @param resourceList 动态下发的可用资源
     */
    override fun onLoaded(resourceList: List<GiftResource>?) {
        // A null or empty list is ignored, so the previous list stays in use and no check starts.
        if (resourceList.isNullOrEmpty()) {
            return
        }
        this.resourceList = resourceList
        startResourceCheck()
    }

    override fun onFailed() {
        // While no list is held, this leads back to loadWithThrottle, whose two-second gap stops a
        // failing loader from being called again right away.
        loadResources()
    }

    /** 校验文件下载完整性 */
    @JvmStatic
    private fun isResourceValid(res: GiftResource, file: File): Boolean {
        var resource: GiftResource? = res
        if (res.url.isNullOrEmpty()) {
            // Entries with no url borrow the checksum of the same-named entry in the current list.
            resource = resourceList?.find { it.name == res.name }
        }
        if (resource != null && !resource.url.isNullOrEmpty()) {
            // The url field serves as the expected MD5 of the file contents. When no checksum can
            // be found, the method returns true and the file is accepted.
            val valid = FileUtils.getFileMD5(file.absolutePath) == resource.url
            if (!valid) {
                "res=${file.name} bad checksum"
            }
            return valid
        }
        return true
    }

    /**
     * 资源下载
     * @param resource 下载资源对应的动态下发数据
     * @param immediately 是否立即下载
     * @param retry 递归调用，表示下载重试次数
     * @param downloadCallback 下载状态回调
     */
    @JvmStatic
    fun downloadResource(
        resource: GiftResource,
        immediately: Boolean = false,
        retry: Int = 0,
        downloadCallback: IDownloadCallback? = null
    ) {
        val downloadInfo = DownloadInfo().apply {
            // The download address is taken from resource.name, and the saved name is its MD5
            // form, so getResourceFile later finds the same file.
            this.url = resource.name
            this.fileName = buildFileName(resource)
            this.fileSavePath = resourceDir // 文件的保存目录
            allowResume = true
            this.immediately = immediately // 是否立即下载
        }
        val callback = object : IDownloadCallback {
            override fun onProgress(info: DownloadInfo, loaded: Long, total: Long, isDone: Boolean) {
                downloadCallback?.onProgress(info, loaded, total, isDone)
            }

            override fun onFailure(info: DownloadInfo, errorMsg: String) {
                "res=${info.fileName} download failed, errorMsg=${errorMsg}"
                downloadCallback?.onFailure(info, errorMsg)
            }

            override fun onSuccess(info: DownloadInfo, path: String) {
                val download = info.fileSavePath + File.separator + info.fileName
                val checkResourceSuccess = isResourceValid(resource, File(download))
                if (!checkResourceSuccess) {
                    File(download).delete()
                    // The bad file is deleted and its task cancelled before retrying, so the new
                    // task does not resume from corrupt bytes.
                    cancelDownload(info.url, true)
                    // Trace: attempts run with retry 0, 1 and 2. A mismatch at 0 or 1 downloads
                    // again; a mismatch at 2 reports failure. That makes three downloads at most.
                    if (retry >= 2) {
                        "res=${info.fileName} checksum mismatch, giving up"
                        downloadCallback?.onFailure(info, "checksum mismatch")
                        return
                    }
                    return downloadResource(resource, immediately, retry + 1, downloadCallback)
                } else if (info.fileName.endsWith(".zip")
                    || info.fileName.endsWith(".ZIP")
                ) {
                    // 解压到去掉扩展名的同名目录
                    val unzipPath = download.substring(0, download.lastIndexOf("."))
                    // Example: ".../abc.zip" unpacks into ".../abc", and the folder is created
                    // first if missing.
                    File(unzipPath).let {
                        if (!it.exists()) {
                            it.mkdirs()
                        }
                    }
                    FileUtils.unzip(download, unzipPath)
                    "res=${info.fileName} downloaded, unzipping"
                } else {
                    "res=${info.fileName} downloaded"
                }
                // For zip files, success is reported only after unzipping has finished.
                downloadCallback?.onSuccess(info, path)
            }
        }
        // 取消原下载
        if (immediately) {
            // Clears an existing task for the same address, but only in state 1 or 3, before
            // queuing the new one.
            cancelDownload(downloadInfo.url, false)
        }
        // 添加下载任务
        DownloadManager.getInstance().run {
            addTask(downloadInfo, callback)
        }
        "res=${downloadInfo.fileName} downloading"
    }

    @JvmStatic
    @JvmOverloads
    fun loadResources(immediately: Boolean = false) {
        // The flag is changed only when no check is running. A forced request made during a run is
        // therefore dropped, because startResourceCheck returns early.
        if (checkThread == null) {
            forceCheck = immediately
        }
        startResourceCheck()
    }

    private fun startResourceCheck() {
        if (resourceList.isNullOrEmpty()) {
            // With no list yet, this asks the loader instead. Its onLoaded callback then starts
            // the check.
            loadWithThrottle()
            return
        }
        synchronized(this) {
            if (checkThread != null) {
                return
            }
            checkThread = CheckResourceThread(forceCheck)
            checkThread?.start()
            // Always ends as false, so only this one thread receives the forced check.
            forceCheck = if (forceCheck) false else forceCheck
        }
    }

    private class CheckResourceThread(private val checkImmediately: Boolean) : Thread("GiftResourceManager\$CheckResourceThread") {
        override fun run() {
            try {
                checkLocalFiles()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Clearing in finally lets later calls start a new check, even after an exception.
                checkThread = null
            }
        }

        /**
         * 1. 新资源下载
         * 2. 资源文件校验
         * 3. 文件重命名（文件修改类型）
         * 4. 删除无效文件
         */
        fun checkLocalFiles() {
            // Takes one snapshot of the list, so a new list arriving mid-run does not change this
            // pass.
            val list = resourceList
            if (list.isNullOrEmpty()) {
                return
            }
            val dir = File(resourceDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // 本地文件列表
            val fileList = dir.listFiles()
            // 用于失效文件（动态下发配表未配置的）删除
            val files: Array<File?> = fileList?.copyOf(fileList.size) ?: arrayOf()

            // 动态下发配表循环
            list.forEach { res ->
                if (!TextUtils.isEmpty(res.name)) {
                    // Each listed file starts marked for deletion in files. A match clears its
                    // slot, and whatever is still marked after the loop is deleted.
                    val targetFile = getResourceFile(res)
                    var localFile: File? = null
                    if (fileList != null) {
                        // Matching uses endsWith: "old_abc.png" matches target "abc.png" and is
                        // renamed below. Only the first match is kept; later matches stay marked
                        // and are deleted.
                        for (i in fileList.indices) {
                            // 判断本地文件是否存在
                            if (fileList[i].name.endsWith(targetFile.name)) {
                                // 存在的话就将其从files列表中删掉
                                files[i] = null
                                localFile = fileList[i]
                                break
                            }
                        }
                    }
                    if (localFile != null && localFile.name != targetFile.name) {
                        // 目标文件以md5命名
                        FileUtils.renameFile(localFile.path, targetFile.path)
                        "renameFile, old=${localFile.path}, new=${targetFile.path}"
                    } else if (targetFile.exists()) {
                        // Existing files are checked against their checksum only on a forced
                        // check; otherwise they are left as they are.
                        if (checkImmediately && !isResourceValid(res, targetFile)) {
                            targetFile.delete()
                            downloadResource(res)
                        }
                    } else {
                        downloadResource(res)
                    }
                }
            }
            // 之前的资源配表如果有变更则删除之前的资源
            files.forEach { file: File? ->
                file?.delete()
            }
        }

    }

    /**
     * Produces the 32-character MD5 of the resource name, plus the suffix that FilePathUtils reads
     * from that name.
     */
    private fun buildFileName(resource: GiftResource): String {
        return with(resource.name) {
            val suffix = FilePathUtils.getFileSuffix(this)
            return "${MD5Util.getMD5(this, 32)}.${suffix}"
        }
    }

    @JvmStatic
    fun getResourceFileByUrl(url: String): File {
        // Always returns the expected path. If the file is missing, a check is started, which
        // fetches the list first when none is held.
        return getResourceFile(DefaultGiftResource(url)).let {
            if (!it.exists()) {
                startResourceCheck()
            }
            it
        }
    }

    private fun getResourceFile(res: GiftResource): File {
        return File(resourceDir, buildFileName(res))
    }

}
