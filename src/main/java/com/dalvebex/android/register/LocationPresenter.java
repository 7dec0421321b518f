/*
 * Maps a place name onto an entry of the province list and returns that entry with its index. The
 * name is first normalized: it is reduced to a short region name, or one suffix is stripped. It is
 * then compared with each province's value. With no exact match, the entry whose key is 10116000
 * is used. If that is missing too, or the name is empty, a built-in entry at index 15 is used.
 * After disable, findLocation returns null and lastResult keeps the last search.
 */
package com.dalvebex.android.register;

import android.text.TextUtils;

import com.dalvebex.android.common.widget.picker_view.DictionaryUtil;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;

import java.util.ArrayList;

public class LocationPresenter {
    public static class FindResult {
        public DictionaryBean bean;
        public int index;
    }

    public ArrayList<DictionaryBean> provinces;
    public FindResult lastResult;
    public boolean disabled = false;

    public FindResult findLocation(String city) {
        if (disabled) {
            return null;
        }
        // Every successful call overwrites lastResult, including with the default result.
        lastResult = searchLocation(city);
        return lastResult;
    }

    public void disable() {
        disabled = true;
    }

    public final FindResult searchLocation(String city) {
        FindResult findResult = new FindResult();
        if (TextUtils.isEmpty(city)) {
            fillDefault(findResult);
        } else {
            // Only the first matching rule applies, and the region checks come before the suffix
            // checks. For example, "广东省" becomes "广东" and "北京市" becomes "北京".
            if (city.contains("内蒙古")) {
                city = "内蒙古";
            } else if (city.contains("新疆")) {
                city = "新疆";
            } else if (city.contains("广西")) {
                city = "广西";
            } else if (city.contains("西藏")) {
                city = "西藏";
            } else if (city.contains("宁夏")) {
                city = "宁夏";
            } else if (city.contains("省")) {
                city = city.replaceAll("省", "");
            } else if (city.contains("市")) {
                city = city.replaceAll("市", "");
            } else if (city.contains("自治区")) {
                city = city.replaceAll("自治区", "");
            }
            getProvinces();
            for (int i = 0; i < provinces.size(); i++) {
                DictionaryBean dictionaryBean = provinces.get(i);
                if (TextUtils.equals(city, dictionaryBean.value)) {
                    findResult.bean = dictionaryBean;
                    findResult.index = i;
                    break;
                } else if (dictionaryBean.key == 10116000) {
                    findResult.bean = dictionaryBean;
                    findResult.index = i;
                }
            }
            if (findResult.bean == null) {
                fillDefault(findResult);
            }
        }
        return findResult;
    }

    public ArrayList<DictionaryBean> getProvinces() {
        if (provinces == null) {
            // Loaded on first use and then cached for every later search.
            provinces = DictionaryUtil.loadProvinceBeans(1);
        }
        return provinces;
    }

    public final void fillDefault(FindResult findResult) {
        // Used for empty input, and when the list has neither an exact match nor the 10116000
        // entry.
        findResult.bean = new DictionaryBean("湖南", 10116000);
        findResult.index = 15;
    }
}
