/*
 * Extends LiveUser with mutable per-viewer relation flags and profile extras, each with a default,
 * so an instance can be built with no arguments and filled in afterwards.
 */
package com.dalvebex.android.live.entity

class LiveUserObject(
        //主播是否关注
        var isLike: Boolean = false,
        //主播是否申请好友
        var isApplyFriend: Boolean = false,
        //主播是否是好友
        var isFriend: Boolean = false,
        var infoContent: String = "",
        //最近清唱文案

        var isCouple: Boolean = false,
        //是否已婚
        var memberLabelUrl: String = "",
        var showModifyProfile: Boolean = false,
        //是否展示设置私密资料
        var beautifulNum: Long? = 0L,
        //魅力值
        //是否可以私聊（服务端下发）
        var canPrivateChat: Boolean = false
) : LiveUser()
