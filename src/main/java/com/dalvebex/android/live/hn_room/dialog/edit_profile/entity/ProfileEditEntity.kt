/*
 * Carries the profile a user edits: plain text such as nickname and self-introduction, coded
 * choices that default to -1 and pair with a display string, and ranges kept as lower and upper
 * bounds plus one summary string. Two helpers derive avatar text and a birthday date.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.entity

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.live.R
import com.talreren.base.util.DateUtils
import com.talreren.network.entity.BaseEntity
import java.util.Date

data class ProfileEditEntity(
    var userId: Long = 0L,
    var nickname: String = "",//昵称
    var avatarReal: Int = -1,// 形象认证
    var marryState: Int = -1,// 婚姻状况
    var marryStateStr: String = "",// 婚姻状况描述
    var birthday: String = "",// 生日，为空时取当天日期
    var occupation: Int = -1,// 职业
    var occupationStr: String = "",// 职业描述
    var sex: Int = -1,// 性别
    var sexStr: String = "",// 性别描述
    var remark: String = "", // 自我介绍
    var objectWorkcity: Int = -1,// 目标工作城市
    var objectWorkcityStr: String = "",// 目标工作城市描述
    var objectAge1: Int = -1,// 目标年龄下限
    var objectAge2: Int = -1,// 目标年龄上限
    var objectAgeStr: String = "",
    var objectHeight1: Int = -1,// 目标身高下限
    var objectHeight2: Int = -1,// 目标身高上限
    var objectHeightStr: String = "",
    var objectEducation: Int = -1,// 目标学历
    var objectEducationStr: String = "",// 目标学历描述
    var objectSalary1: Int = -1,// 目标月收入下限
    var objectSalary2: Int = -1,// 目标月收入上限
    var objectSalaryStr: String = ""
) : BaseEntity() {

    override fun getEqualityFields(): Array<String> {
        return arrayOf("")
    }

    /**
     * Resolves text from the application context at call time: 0 gives the "no" string, 1 the
     * "yes" string, and any other value, including the default -1, gives the not_identification
     * string.
     */
    fun getAvatarRealStr(): String {
        val context = BaseApplication.getContext()
        when (avatarReal) {
            0 -> {
                return context.getString(R.string.no)
            }
            1 -> {//已认证
                return context.getString(R.string.yes)
            }
            else -> {
                return context.getString(R.string.not_identification)
            }
        }
    }

    fun getBirthdayDate(): Date {
        if (birthday.isEmpty()) {
            // Writes today's date back into the field, so calling this changes the entity and
            // birthday is no longer empty afterwards.
            birthday = DateUtils.dateofnow()
        }
        return DateUtils.parse(birthday, "yyyy")
    }
}
