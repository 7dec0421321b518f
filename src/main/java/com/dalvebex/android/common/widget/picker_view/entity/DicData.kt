/*
 * Holds picker data on up to three nested levels, plus the selected index of the first two levels.
 * Both constructors only assign fields. equals and hashCode compare all five fields, so two
 * instances are equal when their lists match element by element and their indexes match.
 */
package com.dalvebex.android.common.widget.picker_view.entity

import com.talreren.network.entity.BaseEntity

/**
 * 数据结构
 */
class DicData<T> : BaseEntity {
    var data1: ArrayList<T> = ArrayList() // 一级数据
    var data2: ArrayList<ArrayList<T>> = ArrayList() // 二级数据
    var data3: ArrayList<ArrayList<ArrayList<T>>> = ArrayList() // 三级数据

    /**
     * Both indexes start at -1 when the no-arg constructor is used; the second constructor takes
     * them as given, with no range check.
     */
    var index1: Int = -1 // 当前一级数据的 index
    var index2: Int = -1 // 当前二级数据的 index

    constructor()

    constructor(data1: ArrayList<T>, data2: ArrayList<ArrayList<T>>, data3: ArrayList<ArrayList<ArrayList<T>>>,
                index1: Int, index2: Int) {
        this.data1 = data1
        this.data2 = data2
        this.data3 = data3
        this.index1 = index1
        this.index2 = index2
    }

    /**
     * Returns one empty name, and the equals override below compares the fields itself without
     * using this array.
     */
    override fun getEqualityFields(): Array<String> = arrayOf("")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DicData<*>) return false
        if (data1 != other.data1) return false
        if (data2 != other.data2) return false
        if (data3 != other.data3) return false
        if (index1 != other.index1) return false
        if (index2 != other.index2) return false
        return true
    }

    /**
     * Combines the five fields with the usual multiplier of 31. It hashes exactly the fields
     * equals compares, so equal instances always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = data1.hashCode()
        result = 31 * result + data2.hashCode()
        result = 31 * result + data3.hashCode()
        result = 31 * result + index1.hashCode()
        result = 31 * result + index2.hashCode()
        return result
    }

    override fun toString(): String {
        return "DicData(data1=$data1, data2=$data2, data3=$data3, index1=$index1, index2=$index2)"
    }

}
