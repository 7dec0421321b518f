/*
 * Fetches a plugin list from the server, caches it, and reconciles the local plugin directory with
 * it. First it wipes the directory when the app version has changed. Then, for each listed plugin,
 * it skips crashed versions, deletes removed or unsupported files, re-downloads outdated ones,
 * downloads missing ones and passes ready files to the view. currentPluginList is written only by
 * a successful list request, and getPluginPages and findPluginPage read it, so both return null
 * until getPluginList has succeeded. Version strings are compared as dot-separated integers, and a
 * missing segment counts as 0.
 */
package com.dalvebex.android.plugin

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.gson.Gson
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.device.DeviceInfoManager
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.plugin.entity.PluginEntity
import com.dalvebex.android.plugin.entity.PluginListEntity
import com.dalvebex.android.plugin.entity.PluginPageEntity
import com.dalvebex.android.plugin.entity.PluginUrlEntity
import com.dalvebex.android.plugin.util.PluginUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.log.LogUtils
import com.talreren.network.ZANetwork
import com.talreren.network.fileLoad.callback.IDownloadCallback
import com.talreren.network.fileLoad.download.DownloadManager
import com.talreren.network.fileLoad.download.entity.DownloadInfo
import java.io.File
import kotlin.io.deleteRecursively

object PluginLoadManager {

    /**
     * Created once, when the object is first initialised, and shared by every request.
     */
    private val pluginService = ZANetwork.createService(PluginService::class.java)

    /**
     * Null until the first successful response. Each later success overwrites it, even with a null
     * data field.
     */
    private var currentPluginList: PluginListEntity? = null

    fun getPluginList(view: IPluginView.IView?) {
        // Runs before the request is sent, so the cleanup happens even if the request then fails.
        clearOldPlugins()
        // The request is bound to the view's lifecycle provider. A null view passes a null
        // provider.
        ZANetwork.getRequestManager(view?.lifecycleProvider).request(pluginService.pluginList)
            .callback(object : ZANetworkCallback<ZAResponse<PluginListEntity>>() {
                override fun onSuccess(response: ZAResponse<PluginListEntity>) {
                    currentPluginList = response.data
                    processPluginList(currentPluginList?.pluginList, view)
                }

                // Errors are ignored, so the previously cached list, if any, stays in place.
                override fun showErrorMessage(errorCode: String, errorMessage: String) {}

                override fun onError(e: Throwable?) {}
            })
    }

    /**
     * Compares the app version recorded at the last successful download with the current
     * sdkVersion. On a mismatch it deletes every entry inside the plugin directory but keeps the
     * directory itself. The value is written only in downloadPlugin's success callback, so the
     * wipe repeats on every call until a download under the new version succeeds. Any exception is
     * swallowed.
     */
    fun clearOldPlugins() {
        try {
            // When nothing has been stored yet, the default "" is returned, so the comparison
            // fails for any non-empty sdkVersion.
            val pluginCurAppVersion =
                PreferenceUtil.getValue(BaseApplication.getAppContext(), "plugin_cur_app_version", "")
            val curAppVersion = DeviceInfoManager.getInstance().sdkVersion
            if (pluginCurAppVersion != curAppVersion) {
                LogUtils.debug(
                    "PluginLoadManager",
                    "plugin deleteOldPlugin-" + "curAppVersion: " + curAppVersion + ", pluginCurAppVersion:" + pluginCurAppVersion
                )
                val parentFile = PluginUtils.getPluginDir()
                if (parentFile.exists() && parentFile.isDirectory) {
                    parentFile.listFiles()?.forEach {
                        if (it.exists()) {
                            it.deleteRecursively()
                        }
                    }
                }
            }
        } catch (t: Throwable) {
        }
    }

    fun processPluginList(pluginList: List<PluginEntity>?, view: IPluginView.IView?) {
        try {
            // A null or empty list leaves the directory untouched.
            if (pluginList.isNullOrEmpty()) {
                return
            }
            val parentFile = PluginUtils.getPluginDir()
            // A plugin whose version equals this stored value is reported and skipped. Its
            // existing file is neither deleted nor re-downloaded.
            val crashedVersion =
                PreferenceUtil.getValue(BaseApplication.getAppContext(), "plugin_error_version", "")
            // If the plugin directory does not exist, no plugin is processed and nothing is
            // downloaded.
            if (parentFile.exists() && parentFile.isDirectory) {
                for (pluginEntity in pluginList) {
                    if (crashedVersion == pluginEntity.pluginVersion) {
                        LogUtils.debug("PluginLoadManager", "plugin error crash-$crashedVersion")
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(319) //插件安装成功/失败
                            .setAccessPointDesc("插件安装成功/失败")
                            .setExtInt1(0)
                            .setExtString1(Gson().toJson(pluginEntity))
                            .setExtString2("plugin crashed")
                            .report()
                        continue
                    }
                    val pluginUrl =
                        pluginEntity.pluginUrls?.firstOrNull { isAppVersionSupported(it.appVersionRange) }
                    val pluginFile = File(parentFile, pluginEntity.apkFileName)
                    // Rejects names whose canonical path leaves the plugin directory, such as one
                    // starting with "../".
                    if (!isInsideDir(parentFile, pluginFile)) {
                        LogUtils.debug(
                            "PluginLoadManager",
                            "plugin file name invalid-${pluginEntity.apkFileName}"
                        )
                        continue
                    }
                    // Deletion only happens when the file exists. A flagged plugin with no file
                    // falls through to the checks below, where the isDel test in the else-if
                    // prevents a download.
                    if ((pluginEntity.isDel || pluginUrl == null) && pluginFile.exists() && pluginFile.isFile) {
                        LogUtils.debug(
                            "PluginLoadManager",
                            "plugin file delete-isDel: ${pluginEntity.isDel} or pluginUrl == null, file=${pluginFile.absolutePath}"
                        )
                        pluginFile.delete()
                        continue
                    }

                    // "-1" admits every user. Any other non-empty value admits a user only when it
                    // contains the string form of their user id. An empty value, including the one
                    // a null pluginUrl produces, admits nobody and lands in the else branch.
                    val userIdRange = pluginUrl?.userIds ?: ""
                    if (userIdRange != "" && (userIdRange == "-1" || userIdRange.contains(
                            AccountManager.getInstance().userId.toString()
                        ))
                    ) {
                        // 如果文件已经存在，判断插件版本是否和后台的一致
                        if (pluginFile.exists() && pluginFile.isFile) {
                            // This is null when the package manager cannot parse the file.
                            // isVersionNewer then returns true, so the file is kept as if it were
                            // current.
                            val archiveVersionName = getArchiveVersionName(pluginFile.path)
                            // isVersionNewer(server, local) is true only when the local version is
                            // higher or the two cannot be compared. Equal versions also give true,
                            // because the loop ends without a difference. So a re-download happens
                            // only when the local file is strictly older. Example: server "1.2.0"
                            // against local "1.1.9" differ at index 1, where 1 > 2 is false, so
                            // the file is replaced.
                            if (!isVersionNewer(pluginEntity.pluginVersion, archiveVersionName) &&
                                !TextUtils.isEmpty(pluginUrl?.pluginUrl)
                            ) {
                                LogUtils.debug(
                                    "PluginLoadManager",
                                    "plugin file update-${pluginEntity.apkFileName}, ${pluginEntity.pluginVersion}"
                                )
                                pluginFile.delete()
                                downloadPlugin(pluginEntity.apkFileName, pluginUrl?.pluginUrl, view)
                                continue
                            }
                            LogUtils.debug(
                                "PluginLoadManager",
                                "plugin file is exist to install-${pluginEntity.apkFileName}, ${pluginEntity.pluginVersion}"
                            )
                            // The file is already present and current, so the view receives its
                            // name, or an empty string if the name is null.
                            view?.showMessage(pluginEntity.apkFileName ?: "")
                        } else if (!pluginEntity.isDel && !TextUtils.isEmpty(pluginUrl?.pluginUrl)) {
                            // 文件不存在，则去下载
                            LogUtils.debug(
                                "PluginLoadManager",
                                "plugin file is not exist to download-${pluginEntity.apkFileName}, ${pluginEntity.pluginVersion}"
                            )
                            downloadPlugin(pluginEntity.apkFileName, pluginUrl?.pluginUrl, view)
                        }
                    } else {
                        LogUtils.debug(
                            "PluginLoadManager",
                            "plugin:${pluginEntity.pluginId} version: ${pluginUrl?.appVersionRange}" +
                                " not contains ${AccountManager.getInstance().userId}"
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns true when newVersion is greater than currentVersion. It also returns true when
     * either value is null or empty, when the two are equal, and when a segment is not a number.
     */
    fun isVersionNewer(currentVersion: String?, newVersion: String?): Boolean {
        if (currentVersion.isNullOrEmpty() || newVersion.isNullOrEmpty()) {
            return true
        }
        val newVersionSplits = newVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val currentVersionSplits = currentVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        try {
            val maxLength = maxLength(newVersionSplits, currentVersionSplits)
            for (i in 0 until maxLength) {
                // Missing trailing segments count as 0, so "1.2" and "1.2.0" compare as equal.
                val newInt = if (newVersionSplits.size < i + 1) 0 else newVersionSplits[i].toInt()
                val curInt = if (currentVersionSplits.size < i + 1) 0 else currentVersionSplits[i].toInt()
                if (newInt != curInt) {
                    return newInt > curInt
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * A single value must match the running version exactly as a string, so "5.3" does not match
     * "5.3.0". A two-part "low-high" range is inclusive. Example: with "5.3.0" and the range
     * "5.0-5.9", the version is at least 5.0 and at most 5.9, so this returns true. Three or more
     * parts return false.
     */
    fun isAppVersionSupported(appVersionRange: String?): Boolean {
        val curAppVersion = DeviceInfoManager.getInstance().sdkVersion
        if (appVersionRange.isNullOrEmpty() || curAppVersion.isNullOrEmpty()) {
            return false
        }
        // Trailing empty parts are dropped, so "5.0-" becomes the single value "5.0".
        val appVersionSplit = appVersionRange.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (appVersionSplit.size == 1) {
            return curAppVersion == appVersionSplit[0]
        } else if (appVersionSplit.size == 2) {
            return compareVersion(curAppVersion, appVersionSplit[0]) >= 0 &&
                compareVersion(curAppVersion, appVersionSplit[1]) <= 0
        }
        return false
    }

    /**
     * Fills each cached page with the file name and version of the plugin that has the same id,
     * changing the cached objects in place. Unlike findPluginPage, it does not filter out plugins
     * whose app version range is unsupported.
     */
    fun getPluginPages() = currentPluginList?.let { list ->
        list.pageList?.forEach { page ->
            val pluginEntity = list.pluginList?.firstOrNull { it.pluginId == page.pluginId }
            page.pluginName = pluginEntity?.apkFileName
            page.pluginVersion = pluginEntity?.pluginVersion
        }
        currentPluginList?.pageList
    }

    /**
     * Downloads into the plugin directory and overwrites any existing file of the same name. A
     * null file name skips the directory check below.
     */
    fun downloadPlugin(pluginFileName: String?, pluginUrl: String?, view: IPluginView.IView?) {
        val downloadInfo = DownloadInfo()
        downloadInfo.url = pluginUrl
        downloadInfo.fileName = pluginFileName
        val parentFile = PluginUtils.getPluginDir()
        if (pluginFileName != null && !isInsideDir(parentFile, File(parentFile, pluginFileName))) {
            LogUtils.debug(
                "PluginLoadManager",
                "plugin res=$pluginFileName invalid file name"
            )
            return
        }
        downloadInfo.fileSavePath = parentFile.path
        downloadInfo.setOverwrite(true)
        DownloadManager.getInstance().download(
            downloadInfo,
            object : IDownloadCallback {
                // On success, the view receives the file name, and the current sdkVersion is
                // recorded so that clearOldPlugins keeps the directory on later calls.
                override fun onSuccess(info: DownloadInfo, result: String) {
                    LogUtils.debug(
                        "PluginLoadManager",
                        "plugin res=" + info.fileName + " download success, result=" + result
                    )
                    view?.showMessage(info.fileName)
                    PreferenceUtil.putValue(
                        BaseApplication.getAppContext(), "plugin_cur_app_version",
                        DeviceInfoManager.getInstance().sdkVersion
                    )
                }

                override fun onFailure(info: DownloadInfo, errorMsg: String) {
                    LogUtils.debug(
                        "PluginLoadManager",
                        "plugin res=" + info.fileName + " download failed, errorMsg=" + errorMsg
                    )
                    // Reports the same event as a crashed plugin, with extInt1 set to 0 and the
                    // failure message in extString2.
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(319) //插件安装成功/失败
                        .setAccessPointDesc("插件安装成功/失败")
                        .setExtInt1(0)
                        .setExtString1(info.fileName)
                        .setExtString2("download failed, errorMsg=" + errorMsg)
                        .report()
                }

                override fun onProgress(
                    downloadInfo: DownloadInfo,
                    downloadedSize: Long,
                    fileSize: Long,
                    downloadProgressBySubFile: Boolean
                ) {
                }

            }
        )
        // This log line is written once the download call returns, not when the transfer finishes.
        LogUtils.debug(
            "PluginLoadManager",
            "plugin res=" + downloadInfo.fileName + " downloading"
        )
    }

    /**
     * Reads the version name straight from the APK archive without installing it. Returns null if
     * the file cannot be parsed.
     */
    fun getArchiveVersionName(filePath: String?): String? {
        val info: PackageInfo? = BaseApplication.getAppContext().packageManager
            .getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        return info?.versionName
    }

    fun findPluginPage(pageId: Int): PluginPageEntity? {
        currentPluginList?.let {
            val page = it.pageList?.firstOrNull { pageId == it.pageId }
            val plugin = it.pluginList?.firstOrNull { page?.pluginId == it.pluginId }
            // A page is returned only when its plugin has a URL entry for the running app version.
            // If the page id is not found, apply on a null page also yields null.
            return if (plugin?.pluginUrls?.firstOrNull { isAppVersionSupported(it.appVersionRange) } != null) {
                page?.apply {
                    pluginName = plugin.apkFileName
                    pluginVersion = plugin.pluginVersion
                }
            } else {
                null
            }
        }
        return null
    }

    /**
     * 比较版本大小
     *
     * @return return 1 if v1> v2; return -1 if v1 <v2; return 0 if same
     */
    fun compareVersion(v1: String?, v2: String?): Int {
        // Returns -1 when either value is null or empty, including when both are, so the result is
        // not symmetric in that case.
        if (v2.isNullOrEmpty() || v1.isNullOrEmpty()) {
            return -1
        }
        val newVersionSplits = v1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val curVersionSplits = v2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        try {
            val maxLength = maxLength(newVersionSplits, curVersionSplits)
            for (i in 0 until maxLength) {
                val newInt = if (newVersionSplits.size < i + 1) 0 else newVersionSplits[i].toInt()
                val curInt = if (curVersionSplits.size < i + 1) 0 else curVersionSplits[i].toInt()
                if (newInt != curInt) {
                    return newInt.compareTo(curInt)
                }
            }
        } catch (e: NumberFormatException) {
            // A non-numeric segment ends the loop. All earlier segments were equal, so the method
            // falls through and returns 0.
            e.printStackTrace()
        }

        return 0
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        return try {
            val basePath = dir.canonicalPath
            val filePath = file.canonicalPath
            // Appending the separator stops a sibling such as "plugins2" from matching the base
            // "plugins". The directory itself does not count as inside it.
            filePath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Gives the longer segment count, so the comparison loops cover every segment and pad the
     * shorter version with zeros.
     */
    fun maxLength(newVersionSplits: Array<String>, curVersionSplits: Array<String>): Int {
        return if (newVersionSplits.size > curVersionSplits.size) {
            newVersionSplits.size
        } else {
            curVersionSplits.size
        }
    }
}
