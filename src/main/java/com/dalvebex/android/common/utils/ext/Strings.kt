package com.dalvebex.android.common.utils.ext

import android.net.Uri

/**
 * 追加一个键值对参数到链接中
 *
 * @param key 键
 * @param value 值
 * @return 拼接好的带参数链接
 */
fun String.url(key: String, value: String): String {
    return url(mapOf(key to value))
}

/**
 * 追加多个键值对参数到链接中
 *
 * @param params 键值对
 * @return 拼接好的带参数链接
 */
fun String.url(params: Map<String, String>): String {
    // An empty map returns the receiver unchanged, without parsing it.
    if (params.isEmpty()) return this
    val builder = Uri.parse(this).buildUpon()
    // Values are encoded. Existing query parameters are kept, and a repeated key is appended
    // rather than replaced.
    params.entries.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
    return builder.toString()
}
