/*
 * Holds a fixed list of twenty Chinese user-facing messages for face-verification outcomes, such
 * as missing permissions, network errors or mismatched identity data, with the first entry meaning
 * none. Position is the only key, so inserting an entry shifts every later message.
 */
package com.dalvebex.android.mine.auth

abstract class ZMConfig {
    companion object {
        val MAPPING: List<String> = listOf(
            "无",
            "用户人脸与数据库中的人脸比对分数较低",
            "手机在不支持列表里",
            "缺少手机权限",
            "没有联网权限",
            "没有打开相机的权限",
            "无法读取运动数据的权限",
            "人脸采集算法初始化失败",
            "发生网络错误",
            "传入的bizNO 有误",
            "此APP的bundle_id在系统的黑名单库里",
            "数据源错误",
            "服务发生内部错误",
            "bizNO和merchantID不匹配",
            "SDK版本过旧",
            "身份证号和姓名的格式不正确",
            "身份证号和姓名在一天内使用次数过多",
            "用户当前的设备时间与授权时间不符",
            "没有写存储空间的权限",
            "商户上传的底库图像出现问题"
        )
    }
}
