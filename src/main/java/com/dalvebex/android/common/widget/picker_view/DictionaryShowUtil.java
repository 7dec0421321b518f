/*
 * Turns pairs of range bounds for age, height and price into display strings, with -1 as a bound's
 * key meaning that end is open. Age and height write the numeric bounds followed by a unit, while
 * price writes the bounds' description strings. Each DictionaryBean overload reads key as the
 * bound and value as its description. The age and height overloads delegate to the int version,
 * while the price overload repeats the same branches on the bean fields.
 */
package com.dalvebex.android.common.widget.picker_view;

import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;

public class DictionaryShowUtil {

    /**
     * 格式化自定义年龄段
     *
     * @param lowerBound 年龄下限，当-1时为自定义
     * @param upperBound 年龄上限，当-1时为自定义
     */
    public static String formatAgeRange(int lowerBound,
                                        String lowerBoundDesc,
                                        int upperBound,
                                        String upperBoundDesc) {

        StringBuilder strBuilder = new StringBuilder();
        // Both ends set: equal bounds give one value, e.g. 18 and 18 give "18岁", otherwise 18 and
        // 25 give "18-25岁".
        if (lowerBound != -1 && upperBound != -1) {

            if (lowerBound == upperBound) {
                strBuilder.append(lowerBound);
                strBuilder.append("岁");
            } else {
                strBuilder.append(lowerBound);
                strBuilder.append("-");
                strBuilder.append(upperBound);
                strBuilder.append("岁");
            }

        } else if (lowerBound == -1 && upperBound != -1) {
            // Only the upper end set, e.g. 30 gives "30岁以下".
            strBuilder.append(upperBound);
            strBuilder.append("岁以下");
        } else if (lowerBound != -1) {
            // Reached only with a set lower end and an open upper end, since the both-set case is
            // taken above: 60 gives "60岁以上".
            strBuilder.append(lowerBound);
            strBuilder.append("岁以上");
        } else {
            // Both ends open: the lower description is shown as the whole range.
            strBuilder.append(lowerBoundDesc);
        }
        return strBuilder.toString();
    }

    /**
     * 格式化自定义年龄段（重载）
     *
     * @param lowerBoundBean 年龄下限，当-1时为自定义
     * @param upperBoundBean 年龄上限，当-1时为自定义
     */
    public static String formatAgeRange(DictionaryBean lowerBoundBean, DictionaryBean upperBoundBean) {
        // Both beans must be non-null, as their fields are read directly.
        return formatAgeRange(lowerBoundBean.key, lowerBoundBean.value, upperBoundBean.key, upperBoundBean.value);
    }

    /**
     * 格式化自定义身高段
     *
     * @param lowerBound 身高下限，当-1时为自定义
     * @param upperBound 身高上限，当-1时为自定义
     */
    public static String formatHeightRange(int lowerBound,
                                           String lowerBoundDesc,
                                           int upperBound,
                                           String upperBoundDesc) {

        StringBuilder strBuilder = new StringBuilder();
        if (lowerBound != -1 && upperBound != -1) {

            // Same branches as the age format with a cm suffix: 160 and 170 give "160-170cm", and
            // 160 and 160 give "160cm".
            if (lowerBound == upperBound) {
                strBuilder.append(lowerBound);
                strBuilder.append("cm");
            } else {
                strBuilder.append(lowerBound);
                strBuilder.append("-");
                strBuilder.append(upperBound);
                strBuilder.append("cm");
            }

        } else if (lowerBound == -1 && upperBound != -1) {
            strBuilder.append(upperBound);
            strBuilder.append("cm以下");
        } else if (lowerBound != -1 && upperBound == -1) {
            strBuilder.append(lowerBound);
            strBuilder.append("cm以上");
        } else {
            // Both ends open: the lower description is shown unchanged.
            strBuilder.append(lowerBoundDesc);
        }
        return strBuilder.toString();
    }

    /**
     * 格式化自定义身高段（重载）
     *
     * @param lowerBound 身高下限，当-1时为自定义
     * @param upperBound 身高上限，当-1时为自定义
     */
    public static String formatHeightRange(DictionaryBean lowerBound, DictionaryBean upperBound) {
        return formatHeightRange(lowerBound.key, lowerBound.value, upperBound.key, upperBound.value);
    }

    /**
     * 格式化自定义价位段
     *
     * @param lowerBound 价位下限，当-1时为自定义
     * @param upperBound 价位上限，当-1时为自定义
     */
    public static String formatValueRange(int lowerBound,
                                          String lowerBoundDesc,
                                          int upperBound,
                                          String upperBoundDesc) {
        StringBuilder strBuilder = new StringBuilder();
        if (lowerBound != -1 && upperBound != -1) {
            // Equal keys show the lower description alone, without a range.
            if (lowerBound == upperBound) {
                strBuilder.append(lowerBoundDesc);
            } else {
                // The lower description loses its last character so a trailing unit appears once:
                // descriptions "100元" and "200元" give "100-200元". An empty lower description would
                // make the end index -1 and throw.
                strBuilder.append(lowerBoundDesc, 0, lowerBoundDesc.length() - 1);
                strBuilder.append("-");
                strBuilder.append(upperBoundDesc);
            }
        } else if (lowerBound == -1 && upperBound != -1) {
            // One end open: the set end's description followed by 以下 or 以上.
            strBuilder.append(upperBoundDesc);
            strBuilder.append("以下");
        } else if (lowerBound != -1 && upperBound == -1) {
            strBuilder.append(lowerBoundDesc);
            strBuilder.append("以上");
        } else {
            strBuilder.append(lowerBoundDesc);
        }
        return strBuilder.toString();
    }

    /**
     * 格式化自定义价位段（重载）
     *
     * @param lowerBound 价位下限，当-1时为自定义
     * @param upperBound 价位上限，当-1时为自定义
     */
    public static String formatValueRange(DictionaryBean lowerBound, DictionaryBean upperBound) {
        StringBuilder strBuilder = new StringBuilder();
        // Same rules as the int version, compared by key and written from value.
        if (lowerBound.key != -1 && upperBound.key != -1) {
            if (lowerBound.key == upperBound.key) {
                strBuilder.append(lowerBound.value);
            } else {
                strBuilder.append(lowerBound.value, 0, lowerBound.value.length() - 1);
                strBuilder.append("-");
                strBuilder.append(upperBound.value);
            }
        } else if (lowerBound.key == -1 && upperBound.key != -1) {
            strBuilder.append(upperBound.value);
            strBuilder.append("以下");
        } else if (lowerBound.key != -1 && upperBound.key == -1) {
            strBuilder.append(lowerBound.value);
            strBuilder.append("以上");
        } else {
            strBuilder.append(lowerBound.value);
        }
        return strBuilder.toString();
    }
}
