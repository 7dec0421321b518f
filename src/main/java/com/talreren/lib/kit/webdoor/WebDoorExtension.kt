/*
 * Holds an H5 page's title and callback with value equality: equals and hashCode both compare the
 * title and the callback, and toString prints both. Both fields are lateinit, so calling any of
 * these before both fields are assigned throws.
 */
package com.talreren.lib.kit.webdoor

class WebDoorExtension {

    /**
     * H5 的标题
     */
    lateinit var title: String

    /**
     * H5 回调的方法
     */
    lateinit var callback: WebDoorCallback

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDoorExtension) return false

        if (title != other.title) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + callback.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebDoorExtension(title=$title, callback=$callback)"
    }


}
