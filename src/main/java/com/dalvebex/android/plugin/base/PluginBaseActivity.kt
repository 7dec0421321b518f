/*
 * Serves a plugin page's resources from a separate file, merged with the host app's own package
 * resources, and sends the user back to a base page when the plugin cannot be used. getResources
 * looks up the plugin page with getPluginType(). On first success it builds a combined
 * AssetManager by reflection and caches the result in res; otherwise it falls back to the host
 * resources. getLayoutId gates layout inflation: with no usable plugin page it calls
 * errorToBasePage. That method deletes the plugin file, stores the failed version and finishes
 * into goBasePage(). Successes and failures are both reported to AccessPointReporter under access
 * point 320.
 */
package com.dalvebex.android.plugin.base

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.text.TextUtils

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.plugin.PluginLoadManager
import com.dalvebex.android.plugin.util.PluginUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.log.LogUtils

import java.io.File
import java.lang.reflect.Method

/**
 * Subclasses supply the plugin type used for every PluginLoadManager lookup and the navigation
 * used on failure.
 */
abstract class PluginBaseActivity : BaseWhiteTitleActivity() {
    /**
     * Cached merged resources; null means not built yet or building failed, so getResources
     * retries the lookup on each call while it stays null.
     */
    var res: Resources? = null
    val TAG = "PluginBaseActivity"
    /**
     * Set by errorToBasePage so the delete, report, navigation and finish happen at most once per
     * activity instance.
     */
    var isGoBasePage = false

    override fun setTitle(titleId: Int) {
        // With the LOG_SWITCH preference on, the title gets a marker, e.g. "Profile" is shown as
        // "Profile-plugin".
        if (PreferenceUtil.getBoolean(this, "LOG_SWITCH", false)) {
            super.setTitle(getString(titleId) + "-plugin")
        } else {
            super.setTitle(titleId)
        }
    }

    /**
     * 插件可用时直接返回传入的布局id，否则跳回基础页面并返回0
     */
    fun getLayoutId(layoutId: Int): Int {
        val pluginPageEntity = PluginLoadManager.findPluginPage(getPluginType())
        if (pluginPageEntity == null || TextUtils.isEmpty(pluginPageEntity.pluginName)) {
            LogUtils.debug(TAG, "pluginPageEntity is null or plugin path[${pluginPageEntity?.pluginName}] is not exist")
            errorToBasePage()
            // By now errorToBasePage has already called goBasePage and finish, so 0 only signals
            // that no plugin layout should be used.
            return 0
        } else {
            return layoutId
        }
    }

    private fun getPluginResources(context: Context, pluginPath: String): Resources? {
        try {
            // 通过反射把宿主和插件的资源路径加入同一个AssetManager
            val assetManager: AssetManager = AssetManager::class.java.newInstance()
            val addAssetPath: Method = assetManager.javaClass.getMethod("addAssetPath", String::class.java)
            addAssetPath.invoke(assetManager, context.packageResourcePath)
            addAssetPath.invoke(assetManager, pluginPath)
            // super.getResources() is used instead of the override, because the override would
            // look up the plugin again while res is still null.
            val superRes: Resources = super.getResources()
            return Resources(assetManager, superRes.displayMetrics, superRes.configuration)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.debug(TAG, e.toString())
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(320)
                .setAccessPointDesc("插件加载成功/失败")
                .setExtInt1(0)
                .setExtString2("plugin resource addAssetPath error")
                .report()
        }
        return null
    }

    override fun getResources(): Resources {
        if (res == null) {
            val pluginPageEntity = PluginLoadManager.findPluginPage(getPluginType())
            LogUtils.debug(TAG, "getResources-pluginPageEntity is null?${pluginPageEntity == null}")
            if (pluginPageEntity != null && !TextUtils.isEmpty(pluginPageEntity.pluginName)) {
                LogUtils.debug(TAG, "getResources-pluginPageEntity is [$pluginPageEntity]")
                // The plugin is read from the "plugin" directory under the app's files dir, e.g.
                // pluginName "x.apk" resolves to files/plugin/x.apk.
                val pluginFile = File(getFileStreamPath("plugin"), pluginPageEntity.pluginName).path
                res = getPluginResources(this, pluginFile)
                // The success report fires only on the call that builds res, because later calls
                // skip this block once res is set.
                if (res != null) {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(320)
                        .setAccessPointDesc("插件加载成功/失败")
                        .setExtInt1(1)
                        .setExtString1(pluginPageEntity.toString())
                        .report()
                }
            }
        }
        return res ?: super.getResources()
    }

    private fun errorToBasePage() {
        if (isGoBasePage) {
            return
        }
        isGoBasePage = true
        try {
            val pluginPageEntity = PluginLoadManager.findPluginPage(getPluginType())
            if (pluginPageEntity != null && !TextUtils.isEmpty(pluginPageEntity.pluginName)) {
                // The file removed here comes from PluginUtils.getPluginFile, not from the path
                // built in getResources.
                val pluginFile = PluginUtils.getPluginFile(pluginPageEntity.pluginName)
                if (pluginFile.exists()) {
                    pluginFile.delete()
                }
                // Records which plugin version failed under the "plugin_error_version" preference
                // key.
                PreferenceUtil.saveValue(this, "plugin_error_version", pluginPageEntity.pluginVersion)
            }
            if (pluginPageEntity != null) {
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(320)
                    .setAccessPointDesc("插件加载成功/失败")
                    .setExtInt1(0)
                    .setExtString1(pluginPageEntity.toString())
                    .setExtString2("plugin resource errorToBasePage")
                    .report()
            }
        } catch (e: Throwable) {
        } finally {
            // Runs from finally, so navigation and finish still happen even if the lookup, delete
            // or report throws.
            goBasePage()
            finish()
        }
    }

    /**
     * Called once when the plugin is unusable, just before finish().
     */
    abstract fun goBasePage()
    /**
     * Key passed to PluginLoadManager.findPluginPage to find this activity's plugin page.
     */
    abstract fun getPluginType(): Int


}
