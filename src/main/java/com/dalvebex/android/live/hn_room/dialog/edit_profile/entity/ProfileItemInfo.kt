/*
 * A serializable profile row: title, shown content, and up to two content codes, unset as -1.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.entity

import java.io.Serializable

class ProfileItemInfo(
    var id: Int = 0,
    var title: String = "",// 条目标题
    var content: String = "",// 条目内容
    var contentCode: Int = -1,// 条目内容值
    var contentCode2: Int = -1// 条目内容值
) : Serializable
