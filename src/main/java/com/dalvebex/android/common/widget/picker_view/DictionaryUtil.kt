/*
 * Builds option lists from named JSON dictionaries and opens picker dialogs over them. The
 * @WorkerThread loaders read arrays through DataDictionaryHelper and turn them into DictionaryBean
 * lists. For type 3 or type 2, the nested loaders add a placeholder entry with key -1 at the head
 * of each level, so sub-lists stay index-aligned with their parent level. Most show methods launch
 * on GlobalScope's main dispatcher, run the loaders inside withContext(Dispatchers.IO), configure
 * the dialog on the main thread, pass it to onDialogCreated, and show it only when the context is
 * an AppCompatActivity.
 */
package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsDividePickerDialog
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsPickerDialog
import com.dalvebex.android.common.widget.picker_view.dialog.RangePickerDialog
import com.dalvebex.android.common.widget.picker_view.dialog.TimePickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DicData
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnTimeSelectListener
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

/**
 * Holds no state beyond the two placeholder labels; each loader re-reads its dictionary and
 * rebuilds its outer lists on every call.
 */
object DictionaryUtil {
    /**
     * Resolved through BaseApplication on every read rather than stored; the show methods take
     * their own context parameter, which shadows this property inside them.
     */
    private val context: Context
        get() = BaseApplication.getAppContext()


    /**
     * Both labels are read once, when the object is first initialized, so BaseApplication must
     * already supply a context by then, and a later locale change does not refresh them.
     */
    private val pleaseSelectText = context.getString(R.string.please_select)
    private val noLimitText = context.getString(R.string.no_limit)


    // type 3 puts a "please select" item first, type 2 a "no limit" item
    @WorkerThread
    fun loadOccupations(type: Int): ArrayList<ArrayList<DictionaryBean>>? {
        val jsonArray: JSONArray?
        jsonArray = DataDictionaryHelper.getDictionaryArray("occupation")

        if (jsonArray != null) {
            try {
                // Each top-level occupation contributes one inner list built from its
                // secondOccupation array, so options2Items[i] lines up with occupation i; a
                // JSONException anywhere drops the partial result and falls through to return
                // null.
                val options2Items = ArrayList<ArrayList<DictionaryBean>>()
                val size = jsonArray.length()
                for (i in 0 until size) {
                    options2Items.add(
                        DataDictionaryHelper.buildDictionaryList(
                            jsonArray.getJSONObject(i).getJSONArray("secondOccupation"),
                            type
                        )
                    )
                }

                // Inserted at index 0 after the loop, so options2Items[0] holds only the
                // placeholder and the sub-list of top-level entry i moves to index i + 1.
                if (type == 3) {
                    val dictionaryBean = DictionaryBean(pleaseSelectText, -1)
                    val l2 = ArrayList<DictionaryBean>()
                    l2.add(dictionaryBean)
                    options2Items.add(0, l2)
                } else if (type == 2) {
                    val dictionaryBean = DictionaryBean(noLimitText, -1)
                    val l2 = ArrayList<DictionaryBean>()
                    l2.add(dictionaryBean)
                    options2Items.add(0, l2)
                }
                return options2Items
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // Null here, unlike the other loaders, which return an empty list; showJobDetailPickerView
        // substitutes an empty list for it.
        return null
    }


    @JvmStatic
    @WorkerThread
    fun loadProvinces(type: Int): ArrayList<ArrayList<DictionaryBean>> {
        val jsonArray: JSONArray?
        jsonArray = DataDictionaryHelper.getDictionaryArray("province")

        if (jsonArray != null) {
            try {
                // Same shape as loadOccupations but over the province array and each province's
                // city array, so before any placeholder shift options2Items[i] holds the cities of
                // province i.
                val options2Items = ArrayList<ArrayList<DictionaryBean>>()
                val size = jsonArray.length()
                for (i in 0 until size) {
                    options2Items.add(
                        DataDictionaryHelper.buildDictionaryList(
                            jsonArray.getJSONObject(i).getJSONArray("city"),
                            type
                        )
                    )
                }

                if (type == 3) {
                    val dictionaryBean = DictionaryBean(pleaseSelectText, -1)
                    val l2 = ArrayList<DictionaryBean>()
                    l2.add(dictionaryBean)
                    options2Items.add(0, l2)
                } else if (type == 2) {
                    val dictionaryBean = DictionaryBean(noLimitText, -1)
                    val l2 = ArrayList<DictionaryBean>()
                    l2.add(dictionaryBean)
                    options2Items.add(0, l2)
                }
                return options2Items
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // A missing array and malformed JSON both yield an empty list rather than null.
        return ArrayList()
    }

    @JvmStatic
    @WorkerThread
    fun loadCitiesAndDistricts(type: Int): ArrayList<ArrayList<ArrayList<DictionaryBean>>> {
        // Indexed [province][city] to a district list, one level deeper than loadProvinces; for
        // type 3 or 2 every level gets a leading placeholder, so indices from a three-column
        // picker line up across all three lists.
        val options3Items = ArrayList<ArrayList<ArrayList<DictionaryBean>>>()
        val jsonArray: JSONArray?
        jsonArray = DataDictionaryHelper.getDictionaryArray("province")
        if (jsonArray != null) {
            try {
                val size = jsonArray.length()
                for (i in 0 until size) {
                    val cityJsonArray = jsonArray.getJSONObject(i).getJSONArray("city")
                    val options2Items = ArrayList<ArrayList<DictionaryBean>>()
                    val citySize = cityJsonArray.length()
                    for (j in 0 until citySize) {
                        // A city with no district key, or an explicit JSON null, still gets an
                        // entry so that city index j is kept: type 3 or 2 gets a one-item
                        // placeholder list, and any other type gets an empty list.
                        if (
                            !cityJsonArray.getJSONObject(j).has("district")
                            || cityJsonArray.getJSONObject(j).isNull("district")
                        ) {
                            if (type == 3) {
                                val districtBeanList1 = ArrayList<DictionaryBean>()
                                districtBeanList1.add(DictionaryBean(pleaseSelectText, -1))
                                options2Items.add(districtBeanList1)
                            } else if (type == 2) {
                                val districtBeanList1 = ArrayList<DictionaryBean>()
                                districtBeanList1.add(DictionaryBean(noLimitText, -1))
                                options2Items.add(districtBeanList1)
                            } else {
                                //某些城市可能没有区
                                options2Items.add(ArrayList())
                            }
                            // Skips the getJSONArray call below, which would throw for a missing
                            // or null district and abort the whole load through the catch.
                            continue
                        }

                        val districtJsonArray =
                            cityJsonArray.getJSONObject(j).getJSONArray("district")
                        val districtBeanList =
                            DataDictionaryHelper.buildDictionaryList(districtJsonArray, type)
                        // Districts that are present but build to nothing also get the placeholder
                        // for type 3 or 2; for other types the empty list is kept.
                        if (districtBeanList.size <= 0) {
                            if (type == 3) {
                                districtBeanList.add(DictionaryBean(pleaseSelectText, -1))
                            } else if (type == 2) {
                                districtBeanList.add(DictionaryBean(noLimitText, -1))
                            }
                        }
                        options2Items.add(districtBeanList)
                    }

                    // Prepends a placeholder city column for this province, so real city j now
                    // sits at index j + 1, matching the shift loadProvinces applies for the same
                    // type.
                    if (type == 3) {
                        val districtBeanList1 = ArrayList<DictionaryBean>()
                        districtBeanList1.add(DictionaryBean(pleaseSelectText, -1))
                        options2Items.add(0, districtBeanList1)
                    } else if (type == 2) {
                        val districtBeanList1 = ArrayList<DictionaryBean>()
                        districtBeanList1.add(DictionaryBean(noLimitText, -1))
                        options2Items.add(0, districtBeanList1)
                    }
                    options3Items.add(options2Items)
                }

                // A leading province entry holding one city with one placeholder district; e.g.
                // with type 3 and two provinces, options3Items has size 3 and
                // options3Items[0][0][0] is the please-select bean.
                if (type == 3) {
                    val districtBeanList = ArrayList<DictionaryBean>()
                    districtBeanList.add(DictionaryBean(pleaseSelectText, -1))
                    val options2Items = ArrayList<ArrayList<DictionaryBean>>()
                    options2Items.add(districtBeanList)
                    options3Items.add(0, options2Items)
                } else if (type == 2) {
                    val districtBeanList = ArrayList<DictionaryBean>()
                    districtBeanList.add(DictionaryBean(noLimitText, -1))
                    val options2Items = ArrayList<ArrayList<DictionaryBean>>()
                    options2Items.add(districtBeanList)
                    options3Items.add(0, options2Items)
                }
                return options3Items
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return ArrayList()
    }

    @JvmStatic
    @WorkerThread
    fun loadProvinceBeans(type: Int): ArrayList<DictionaryBean> {
        // Flat first-level province list; the array goes to buildDictionaryList without a null
        // check here, and only a JSONException is caught.
        val jsonArray = DataDictionaryHelper.getDictionaryArray("province")
        try {
            return DataDictionaryHelper.buildDictionaryList(jsonArray, type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ArrayList()
    }


    @JvmStatic
    @WorkerThread
    fun getDictionaryBeans(
        dataType: String,
        type: Int
    ): ArrayList<DictionaryBean> {
        // Generic lookup by dictionary name; any handling of type is left to buildDictionaryList,
        // and a JSONException yields an empty list.
        val jsonArray = DataDictionaryHelper.getDictionaryArray(dataType)
        try {
            return DataDictionaryHelper.buildDictionaryList(jsonArray, type)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ArrayList()
    }


    /**
     * Uses the default time zone of Calendar.getInstance(); toAgeValues calls this once per bean.
     */
    fun getCurrentYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }

    @JvmStatic
    @WorkerThread
    fun getDictionaryValue(
        dataType: String,
        type: Int,
        key: Int
    ): String {
        // Reloads and rebuilds the whole dictionary on every call, then scans it linearly; the
        // first bean whose key matches wins, and an unknown key gives an empty string.
        val list = getDictionaryBeans(dataType, type)

        for (dictionaryBean in list) {
            if (key == dictionaryBean.key) {
                return dictionaryBean.value
            }
        }
        return ""
    }

    @JvmStatic
    @WorkerThread
    fun getDictionaryIndex(
        dataType: String,
        type: Int,
        key: Int
    ): Int {
        // Same reload as getDictionaryValue, but returns the position of the first matching key.
        val list = getDictionaryBeans(dataType, type)
        // Starts at 0, so an unmatched key selects the first row rather than signalling absence;
        // showProvincesWithAllPickerView uses -1 for that case instead.
        var index = 0
        for (i in 0 until list.size) {
            if (key == list[i].key) {
                index = i
                break
            }
        }
        return index
    }


    /**
     * @param defaultKeyLeft  -1表示不设置默认选择第几项
     * @param defaultKeyRight -1表示不设置默认选择第几项
     */
    @JvmStatic
    fun showSalaryPickerView(
        context: Context, type: Int,
        defaultKeyLeft: Int, defaultKeyRight: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null, callback: OnPickerDialogCallback? = null
    ) {
        // Passes isSymmetry false, the only wrapper here that does, which sets the dialog's
        // keepFirstItem to false; the default keys are handed on unchanged.
        showRangePickerView(context, R.string.modify_salary_month, "salaryObject",
            type, defaultKeyLeft, defaultKeyRight, listener, callback, false)
    }

    /**
     * @param defaultKeyLeft  -1表示不设置默认选择第几项
     * @param defaultKeyRight -1表示不设置默认选择第几项
     */
    @JvmStatic
    fun showHeightPickerView(
        context: Context, type: Int,
        defaultKeyLeft: Int, defaultKeyRight: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null, callback: OnPickerDialogCallback? = null
    ) {
        // The height and age wrappers rely on the default isSymmetry of true.
        showRangePickerView(context, R.string.modify_height, "height", type, defaultKeyLeft, defaultKeyRight, listener, callback)
    }

    /**
     * @param defaultKeyLeft  -1表示不设置默认选择第几项
     * @param defaultKeyRight -1表示不设置默认选择第几项
     */
    @JvmStatic
    fun showAgeSpanPickerView(
        context: Context, type: Int,
        defaultKeyLeft: Int, defaultKeyRight: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null, callback: OnPickerDialogCallback? = null
    ) {
        showRangePickerView(
            context,
            R.string.modify_age,
            "ageSpan", type, defaultKeyLeft, defaultKeyRight, listener, callback
        )
    }

    /**
     * @param defaultKeyLeft  -1表示不设置默认选择第几项
     * @param defaultKeyRight -1表示不设置默认选择第几项
     */
    @JvmStatic
    fun showAgeSpanPickerViewWithTitle(
        context: Context,
        titleId: Int,
        type: Int,
        defaultKeyLeft: Int, defaultKeyRight: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null, callback: OnPickerDialogCallback? = null
    ) {
        // Same as showAgeSpanPickerView, but the title resource is chosen by the caller.
        showRangePickerView(
            context,
            titleId,
            "ageSpan", type, defaultKeyLeft, defaultKeyRight, listener, callback
        )
    }

    @JvmStatic
    @JvmOverloads
    fun showSinglePickerWithTitleRes(
        context: Context,
        titleId: Int,
        dataType: String,
        type: Int,
        defaultKey: Int = -1,
        onSingleSelect: OnSingleSelectItemsCallback? = null,
        pickerCallback: OnPickerDialogCallback? = null
    ) {
        // Resolves the title from the resource before delegating and always passes cancelable as
        // true.
        val title = context.getString(titleId)
        showSinglePickerView(context, title, dataType, type, defaultKey, true, onSingleSelect, pickerCallback)
    }

    @JvmStatic
    @JvmOverloads
    fun showBirthdayPickerView(
        context: Context,
        titleId: Int,
        dataType: String,
        type: Int,
        defaultKey: Int = -1,
        cancelable: Boolean = true,
        onSingleSelect: OnSingleSelectItemsCallback? = null,
        pickerCallback: OnPickerDialogCallback? = null
    ) {
        // Runs on GlobalScope, so it is not cancelled with the caller's lifecycle; the dictionary
        // work runs on the IO dispatcher, and the dialog is built on the main thread once that
        // returns.
        GlobalScope.launch(Dispatchers.Main) {
            val data = withContext(Dispatchers.IO) {
                // toAgeValues mutates the beans in place, replacing each value with current year
                // minus key, so the row labels become ages while the keys stay unchanged.
                val list = getDictionaryBeans(dataType, type = type).apply {
                    toAgeValues(this)
                }
                // Computed on a second, unconverted load; the index still matches because
                // toAgeValues changes only value, so key positions are the same in both lists.
                val selectIndex = getDictionaryIndex(dataType, type = type, key = defaultKey)
                // Only data1 and index1 are read below; the empty lists and -1 fill the columns a
                // single picker does not use.
                DicData(list, ArrayList(), ArrayList(), selectIndex, -1)
            }

            OptionsDividePickerDialog<DictionaryBean>().apply {
                items1 = data.data1
                option1 = data.index1
                titleText = ResourceUtil.getString(titleId)
                setCancelable(cancelable)
                onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
                    override fun onItemSelected(
                        data1: DictionaryBean?,
                        data2: DictionaryBean?,
                        data3: DictionaryBean?
                    ) {
                        // A null first-column item ends the callback without notifying
                        // onSingleSelect; the second and third columns are ignored for a single
                        // picker.
                        data1 ?: return
                        onSingleSelect?.onItemSelected(data1)
                    }

                })
                // Called before show, so the caller can adjust the dialog first; if context is not
                // an AppCompatActivity, the dialog is built and reported but never shown.
                pickerCallback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }
            }
        }
    }

    /**
     * @param defaultKey -1表示不设置默认选择项
     */
    @JvmStatic
    @JvmOverloads
    fun showSinglePickerView(
        context: Context,
        title: CharSequence,
        dataType: String,
        type: Int,
        defaultKey: Int = -1,
        cancelable: Boolean = true,
        onSingleSelect: OnSingleSelectItemsCallback? = null,
        pickerCallback: OnPickerDialogCallback? = null
    ) {
        // Same flow as showBirthdayPickerView without the age conversion; the title is used as
        // given rather than resolved from a resource.
        GlobalScope.launch(Dispatchers.Main) {
            val data = withContext(Dispatchers.IO) {
                val list = getDictionaryBeans(dataType, type = type)
                val selectIndex = getDictionaryIndex(dataType, type = type, key = defaultKey)
                DicData(list, ArrayList(), ArrayList(), selectIndex, -1)
            }

            OptionsDividePickerDialog<DictionaryBean>().apply {
                items1 = data.data1
                option1 = data.index1
                titleText = title
                setCancelable(cancelable)
                onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
                    override fun onItemSelected(
                        data1: DictionaryBean?,
                        data2: DictionaryBean?,
                        data3: DictionaryBean?
                    ) {
                        data1 ?: return
                        onSingleSelect?.onItemSelected(data1)
                    }

                })
                pickerCallback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }
            }
        }
    }


    @JvmStatic
    @JvmOverloads
    fun showCodedPickerView(
        context: Context,
        title: CharSequence,
        dataList: List<String>,
        codeList: List<Int>,
        type: Int,
        defaultKey: Int = -1,
        onSingleSelect: OnSingleSelectItemsCallback? = null,
        pickerCallback: OnPickerDialogCallback? = null
    ) {
        // Runs synchronously on the caller's thread; a size mismatch throws before any dialog is
        // made.
        if (dataList.size != codeList.size) {
            throw RuntimeException("data和code必须对应")
        }

        val beans = ArrayList<DictionaryBean>()
        // The placeholder at index 0 shifts each caller item by one: dataList [a, b] with codes
        // [10, 20] and type 3 gives [please select(-1), a(10), b(20)].
        if (type == 3) {
            beans.add(0, DictionaryBean(pleaseSelectText, -1))
        } else if (type == 2) {
            beans.add(0, DictionaryBean(noLimitText, -1))
        }
        for (i in dataList.indices) {
            beans.add(DictionaryBean(dataList[i], codeList[i]))
        }

        var selectIndex = 0
        // No break, so the last bean with defaultKey wins: in the example, defaultKey 20 selects
        // index 2, the default -1 selects the placeholder at 0 for type 3 or 2, and an unmatched
        // key leaves 0.
        for (i in beans.indices) {
            if (defaultKey == beans[i].key) {
                selectIndex = i
            }
        }

        // Unlike the loaded single pickers, setCancelable is never called here, so the dialog
        // keeps its own default.
        OptionsDividePickerDialog<DictionaryBean>().apply {
            items1 = beans
            option1 = selectIndex
            titleText = title
            onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
                override fun onItemSelected(
                    data1: DictionaryBean?,
                    data2: DictionaryBean?,
                    data3: DictionaryBean?
                ) {
                    data1 ?: return
                    onSingleSelect?.onItemSelected(data1)
                }

            })
            pickerCallback?.onDialogCreated(this)
            if (context is AppCompatActivity) {
                show(context.supportFragmentManager)
            }
        }
    }


    @JvmStatic
    @JvmOverloads
    fun showEducationPickerView(
        context: Context,
        type: Int,
        defaultKey: Int = -1,
        onSingleSelect: OnSingleSelectItemsCallback? = null,
        pickerCallback: OnPickerDialogCallback? = null
    ) {
        // Delegates with the education dictionary and a fixed title resource, so cancelable is
        // always true.
        showSinglePickerWithTitleRes(
            context,
            R.string.modify_education,
            "education",
            type,
            defaultKey,
            onSingleSelect,
            pickerCallback
        )
    }


    /**
     * @param defaultKey -1表示不设置默认选择项
     */
    @JvmStatic
    fun showProvincesWithAllPickerView(
        context: Context, type: Int, defaultKey: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null, callback: OnPickerDialogCallback? = null
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val data = withContext(Dispatchers.IO) {
                // The "全国" bean with key -1 is prepended after loading, on top of whatever
                // buildDictionaryList put first for this type.
                val list = loadProvinceBeans(type).apply {
                    val allDic = DictionaryBean("全国", -1)
                    add(0, allDic)
                }
                // Starts at -1 and keeps the last match, so defaultKey -1 ends on the last bean
                // keyed -1, and an unmatched key leaves -1 for option1.
                var selectIndex = -1
                for (i in list.indices) {
                    if (defaultKey == list[i].key) {
                        selectIndex = i
                    }
                }
                DicData(list, ArrayList(), ArrayList(), selectIndex, -1)
            }

            OptionsDividePickerDialog<DictionaryBean>().apply {
                items1 = data.data1
                // The title comes from a fixed resource, not a parameter; the listener is passed
                // straight through, so it receives all three column arguments.
                titleText = context.getString(R.string.location)
                onItemSelectListener = listener
                option1 = data.index1
                callback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }
            }
        }
    }


    @JvmStatic
    @JvmOverloads
    fun showJobDetailPickerView(
        context: Context,
        titleId: Int,
        type: Int,
        defaultKey: Int,
        listener: OnItemSelectListener<DictionaryBean>? = null,
        callback: OnPickerDialogCallback? = null
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val data = withContext(Dispatchers.IO) {
                // The first column is the top-level occupation dictionary; the second holds one
                // sub-list per top-level entry from loadOccupations, or is empty if that returned
                // null.
                val items1 = getDictionaryBeans("occupation", type = type)
                val items2 = loadOccupations(type) ?: ArrayList()
                DicData(items1, items2, ArrayList(), -1, -1)
            }
            val options1Items = data.data1
            val options2Items = data.data2

            OptionsPickerDialog<DictionaryBean>().apply {
                options1 = options1Items
                options2 = options2Items
                setCyclic(true)
                titleText = ResourceUtil.getString(titleId)

                var selectIndex1: Int = 0
                var selectIndex2: Int = 0
                // A negative key skips the search and opens at 0, 0. Otherwise a first-level match
                // selects its row with sub-row 0, and a later second-level match overrides both
                // indices, with the last match winning; e.g. a match at options2Items[3][1] gives
                // option1 3 and option2 1.
                if (defaultKey >= 0) {
                    for (i in options1Items.indices) {
                        if (defaultKey == options1Items[i].key) {
                            selectIndex1 = i
                            selectIndex2 = 0
                        }
                    }
                    for (i in options2Items.indices) {
                        val items2 = options2Items[i]
                        for (j in items2.indices) {
                            if (defaultKey == items2[j].key) {
                                selectIndex1 = i
                                selectIndex2 = j
                            }
                        }
                    }
                }
                option1 = selectIndex1
                option2 = selectIndex2
                onItemSelectListener = listener
                callback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }
            }
        }
    }


    @JvmStatic
    @JvmOverloads
    fun showRangePickerView(
        context: Context,
        titleId: Int,
        dataType: String, type: Int,
        defaultKeyLeft: Int = -1,
        defaultKeyRight: Int = -1,
        listener: OnItemSelectListener<DictionaryBean>? = null,
        callback: OnPickerDialogCallback? = null,
        isSymmetry: Boolean = true
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Only the dictionary load moves to IO; the range dialog receives the flat list for
            // its columns.
            val options1Items = withContext(Dispatchers.IO) { getDictionaryBeans(dataType, type = type) }
            RangePickerDialog().apply {
                keepFirstItem = isSymmetry
                options1 = options1Items
                titleText = context.getString(titleId)
                // The default keys are assigned to option1 and option2 as given, without the
                // key-to-index lookup the single pickers perform.
                option1 = defaultKeyLeft
                option2 = defaultKeyRight
                onItemSelectListener = listener
                callback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }
            }
        }
    }


    @JvmStatic
    fun showTimeSelectPickView(
        context: Context,
        title: CharSequence,
        type: Int,
        date: Date? = null,
        listener: OnTimeSelectListener? = null,
        callback: OnPickerDialogCallback? = null
    ) {
        // Nothing is loaded here, yet the dialog is still created inside a main-dispatcher
        // coroutine, so it appears asynchronously like the others.
        GlobalScope.launch(Dispatchers.Main) {
            val year:Int
            val month: Int
            val day: Int
            // Calendar.MONTH is zero-based, so January reaches the setter below as 0.
            Calendar.getInstance().apply {
                timeInMillis =System.currentTimeMillis()
                year = get(Calendar.YEAR)
                month = get(Calendar.MONTH)
                day = get(Calendar.DAY_OF_MONTH)
            }
            TimePickerDialog().apply {
                //分别设置显示的
                setItemsVisible(type)
                //设置标题
                setTitle(title)
                // Both setters receive offsets from today's year, Y - 99 and Y - 18 for a current
                // year Y, alongside today's month and day of month.
                setStartYear(year - 99)
                setStartDay(year - 18)
                //当前月份
                setStartHour(month)
                //当前日期
                setStartMinute(day)
                // A null date is passed through unchanged; how it is handled is left to
                // TimePickerDialog.
                setDate(date)
                setListener(listener)
                callback?.onDialogCreated(this)
                if (context is AppCompatActivity) {
                    show(context.supportFragmentManager)
                }

            }
        }
    }

    //以下方法为算出年龄
    @JvmStatic
    @WorkerThread
    fun toAgeValues(dictionaryBeanList: ArrayList<DictionaryBean>): ArrayList<DictionaryBean> {
        // Mutates and returns the same list: a bean whose key is 30 less than the current year
        // gets the value "30". The value is derived from the unchanged key, so repeated calls in
        // the same year give the same result.
        for (i in dictionaryBeanList) {
            i.value = (getCurrentYear() - i.key).toString()
        }
        return dictionaryBeanList
    }

}
