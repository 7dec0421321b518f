/*
 * Loads and refreshes a JSON data dictionary used to build picker lists. downloadDictionary
 * fetches the dictionary for a version and, on success, writes the body to
 * files/dic/temp_dictionary.json on the IO dispatcher. getDictionary reads that file, or the
 * bundled asset data_dictionary.json if the file cannot be read, and keeps the result behind a
 * SoftReference so later calls skip parsing. getDictionaryArray picks one typed array from the
 * dictionary, and buildDictionaryList turns it into DictionaryBean items with a normalized first
 * entry. The version read from the saved file is stored in preferences and sent by
 * updateDictionary on the next refresh.
 */
package com.dalvebex.android.common.widget.picker_view

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.DebugUtils
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.StreamUtils
import com.talreren.base.util.StringUtils
import com.talreren.network.Callback
import com.talreren.network.ZANetwork
import com.talreren.network.fileLoad.service.FileLoadService
import java.io.BufferedOutputStream
import java.io.File
import java.io.InputStream
import java.lang.ref.SoftReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：数据字典助手，负责数据字典的获取和更新
 *
 */
object DataDictionaryHelper {

    /**
     * These are source-retention markers with no members, discarded at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class FirstItemType

    @Retention(AnnotationRetention.SOURCE)
    annotation class DataType

    /**
     * A cleared referent, or a null one, makes getDictionary parse the dictionary again.
     */
    private var cachedDictionary: SoftReference<JSONObject?>? = null

    @JvmStatic
    fun updateDictionary() {
        // Falls back to version "1" when no version has been stored yet.
        val version = PreferenceUtil.getString(BaseApplication.getContext(), "dic_data_version", "1")
        downloadDictionary(version)
    }

    @WorkerThread
    fun getDictionary(): JSONObject? {
        var dictionary: JSONObject? = null
        if (cachedDictionary != null && cachedDictionary!!.get() != null) {
            return cachedDictionary!!.get()
        }
        var inputStream: InputStream? = null
        try {
            inputStream = File(
                    BaseApplication.getContext().filesDir.toString(),
                    "dic/temp_dictionary.json"
            ).inputStream()
            // Any failure here, including a null parse result hitting !! or a missing "data"
            // object, drops to the asset fallback below.
            val json = parseDictionary(inputStream)
            dictionary = json!!.getJSONObject("data")
            cachedDictionary = SoftReference(dictionary)
            // Only the saved file's data.version is persisted; the asset path never updates the
            // stored version.
            val version = cachedDictionary?.get()?.optString("version")
            if (!TextUtils.isEmpty(version)) {
                PreferenceUtil.putValue(BaseApplication.getContext(), "dic_data_version", version)
            }
            return dictionary
        } catch (e: Exception) {
            // 读取失败则使用 assets 中的数据字典
        } finally {
            StreamUtils.closeQuietly(inputStream)
        }

        try {
            inputStream = BaseApplication.getContext().assets.open("data_dictionary.json")
            dictionary = parseDictionary(inputStream)
            // The asset JSON is cached whole, without taking a "data" child. If both sources fail,
            // the method returns null.
            cachedDictionary = SoftReference(dictionary)
        } catch (e: Exception) {
            DebugUtils.logException(e.message, e)
        } finally {
            StreamUtils.closeQuietly(inputStream)
        }

        return dictionary
    }

    @JvmStatic
    fun downloadDictionary(version: String) {
        // Produces the base URL followed by "system/getDictionary.do?version=" and the version,
        // inserted as given.
        val url = buildUrl(ZANetwork.getBaseUrl() + "system/getDictionary.do", "version", version)
        ZANetwork.getRequestManager().request(
                ZANetwork.createServiceForBaseUrl(FileLoadService::class.java, url).download(
                        url
                )
        ).callback(object : Callback<ResponseBody>() {
            override fun onSuccess(response: ResponseBody) {
                // 保存数据字典到文件
                GlobalScope.launch(Dispatchers.IO) {
                    // Bodies of 500 bytes or fewer are discarded. So is a body of unknown length,
                    // because OkHttp reports that length as -1.
                    if (response.contentLength() > 500) {
                        val inputStream = response.byteStream()
                                ?: throw RuntimeException(
                                        BaseApplication.getContext().resources.getString(R.string.data_dic_download_exception)
                                )
                        var outputStream: BufferedOutputStream? = null
                        try {
                            //data/data/包名/files
                            val dic =
                                    BaseApplication.getContext().filesDir.toString() + "${File.separator}dic"
                            val dir = File(dic)
                            if (!dir.exists()) {
                                dir.mkdirs()
                            }
                            // Opening the stream truncates any earlier file, and the whole body is
                            // read into memory before writing. The soft cache is not cleared, so a
                            // process already holding a parsed dictionary keeps using it until it
                            // is reclaimed.
                            outputStream = File(dir, "temp_dictionary.json").absoluteFile.outputStream().buffered()
                            outputStream.write(inputStream.readBytes())
                            outputStream.flush()
                        } catch (tr: Exception) {
                            DebugUtils.logException(
                                BaseApplication.getContext().resources.getString(
                                    R.string.data_dic_download_exception), tr)
                        } finally {
                            // 释放流资源
                            StreamUtils.closeQuietly(inputStream)
                            StreamUtils.closeQuietly(outputStream)
                        }
                    } else {
                        response.close()
                    }

                }
            }
        })
    }


    @WorkerThread
    fun getDictionaryArray(type: String): JSONArray? {
        val dictionary = getDictionary()
        if (dictionary != null) {
            try {
                // Expects dictionary.<type> to be an array; a missing key or a wrong type is
                // caught and yields null.
                return dictionary.getJSONObject("dictionary").getJSONArray(type)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 根据数据字典数组，构建数据源
     * @param array 数据字典数组
     * @param firstItemType 第一项类型，2 -> 首项为“不限”, 3 -> 首项为“请选择”, 其他 -> 去掉首项的“不限”或“请选择”
     * @return 单层数据源列表
     */
    @WorkerThread
    @Throws(JSONException::class)
    fun buildDictionaryList(array: JSONArray?, firstItemType: Int): ArrayList<DictionaryBean> {

        val list: ArrayList<DictionaryBean> = ArrayList()
        if (array == null) {
            return list
        }
        val length = array.length()
        var jsonObject: JSONObject
        // Every element needs a string "value" and an int "key", otherwise the JSONException
        // reaches the caller.
        for (i in 0 until length) {
            jsonObject = array.getJSONObject(i)
            list.add(DictionaryBean(
                    jsonObject.getString("value"), jsonObject.getInt("key")
            ))
        }

        // 是否有“不限” 或 “请选择”
        val noLimitText = BaseApplication.getInstance().resources.getString(R.string.no_limit)
        val pleaseSelectText = BaseApplication.getInstance().resources.getString(R.string.please_select)
        // Type 2 makes the first item the no_limit text: a leading please_select item is renamed
        // in place and keeps its key, and any other first item gets a (no_limit, -1) entry
        // inserted before it. For example, values [A, B] become [no_limit(-1), A, B]. Type 3
        // mirrors this with the please_select text.
        if (firstItemType == 2 && list.size > 0) {
            if (list[0].value == pleaseSelectText) {
                list[0].value = noLimitText
            } else if (list[0].value != noLimitText) {
                list.add(0, DictionaryBean(noLimitText, -1))
            }
        } else if (firstItemType == 3 && list.size > 0) {
            if (list[0].value == noLimitText) {
                list[0].value = pleaseSelectText
            } else if (list[0].value != pleaseSelectText) {
                list.add(0, DictionaryBean(pleaseSelectText, -1))
            }
        } else if (list.size > 0) {
            // Any other type strips a leading no_limit or please_select item. An empty list passes
            // through every branch unchanged.
            if (list[0].value == noLimitText || list[0].value == pleaseSelectText) {
                list.removeAt(0)
            }
        }

        return list
    }

    fun buildUrl(baseUrl: String, key: String, value: String): String {
        return "$baseUrl?$key=$value"
    }

    @WorkerThread
    fun parseDictionary(inputStream: InputStream): JSONObject? {
        // 读取文件
        val dictionaryJSONStr = StreamUtils.streamToString(inputStream)
        // 解析JSON
        return if (!StringUtils.isEmpty(dictionaryJSONStr)) {
            // Empty content and malformed JSON both yield null instead of throwing.
            try {
                return JSONObject(dictionaryJSONStr)
            } catch (e: JSONException) {
                null
            }

        } else {
            null
        }
    }
}
