/*
 * Keeps process-wide state for the recommended-guest dialog in plain static fields, using -1 and
 * empty strings as unset values that reset restores. JvmField and JvmStatic expose the fields and
 * methods to Java callers. show only launches the dialog from the given activity.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import com.talreren.base.frame.activity.BaseActivity
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * 推荐嘉宾管理类
 */
object RecommendMicManager {

    /**
     * 其他用户当前所在的麦位
     */
    @JvmField
    var userPosition = -1

    /**
     * 推荐嘉宾当前麦位位置
     */
    @JvmField
    var micPosition = -1

    /**
     * 来源类型
     */
    @JvmField
    var sourceType = -1

    /**
     * 麦序模式
     */
    @JvmField
    var roomType = -1

    /**
     * 推荐嘉宾推荐位置
     */
    @JvmField
    var pageIndex = -1

    /**
     * 房间id
     */
    @JvmField
    var roomId = ""

    /**
     * 房间userId
     */
    @JvmField
    var roomSid = ""

    /**
     * audio直播间上报的标识
     */
    @JvmField
    var sourceTag = ""

    @JvmStatic
    fun show(activity: BaseActivity) {
        RecommendMicDialog.launch(activity)
    }

    @JvmStatic
    fun reset() {
        userPosition = -1
        micPosition = -1
        sourceType = -1
        roomType = -1
        pageIndex = -1
        roomId = ""
        roomSid = ""
        sourceTag = ""
    }
}
