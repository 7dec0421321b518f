package com.dalvebex.android.mine.profile.entity

import com.talreren.network.entity.BaseEntity

/**
 * Description : 个人信息编辑实体类
 */

data class ProfileEditEntity(
    var wechatId: String = "",
    var userId: String = "",
    var nickName: String = "",
    var age: Int = 0,// 用户年龄
    var birthday: String = "",
    var animals: String = "",// 属相
    var sex: Int = -1,// 	性别
    var sexStr: String = "",//  	性别
    var workcityStr: String = "",// 	职场所在地，所在区
    var workcity: Int = -1,// 	职场所在地id
    var marryState: Int = -1,// 	婚姻状况
    var marryStateStr: String = "",
    var education: Int = -1,// 	学历
    var educationStr: String = "",
    var height: Int = -1,// 	身高
    var heightStr: String = "",
    var salary: Int = -1,// 	薪资
    var salaryStr: String = "",// 薪资
    var occupation: Int = -1,// 	职业id
    var occupationStr: String = "",// 职业
    // 用户内心
    var body: Int = -1,// 	身材
    var bodyStr: String = "",// 身材
    var feature: Int = -1,// 	个性特征
    var featureStr: String = "",// 个性特征
    var hobby: Int = -1,// 爱好
    var hobbyStr: String = "",// 爱好
    var haveHouse: Int = -1,// 	是否购房 -1:默认
    var haveHouseStr: String = "",// 	是否购房
    var haveCar: Int = -1,// 是否购车 -1:默认
    var haveCarStr: String = "",// 	是否购车
    var withParentAfterWedding: Int = -1,// 	婚后是否与父母同住，-1默认
    var withParentAfterWeddingStr: String = "",// 	婚后是否与父母同住
    var togetherBeforeWedding: Int = -1,// 	婚前同居，-1默认
    var togetherBeforeWeddingStr: String = "",// 	婚前同居
    var introduce: String = "",// 	自己的照片代表的含义
    // 用户的期望
    var objectWorkcity: Int = -1,// 	对象所在地id
    var objectWorkcityStr: String = "",// 对象所在地
    var objectAge1: Int = -1,// 		从 ...
    var objectAge2: Int = -1,// 		到 ...
    var objectAgeStr: String = "",// 年龄
    var objectHeight1: Int = -1,// 	身高 1
    var objectHeight2: Int = -1,// 	身高 2
    var objectHeightStr: String = "",// 身高
    var objectEducationStr: String = "",//学历
    var objectEducation: Int = -1,// 		学历
    var objectSalaryStr: String = "",// 薪资
    var objectSalary1: Int = -1,// 	起始薪资
    var objectSalary2: Int = -1 // 	终止薪资
) : BaseEntity() {
    // Every numeric choice field and range bound in this class defaults to -1, while age defaults
    // to 0. This override lists none of those properties: its only entry is an empty string, which
    // is no property name.
    override fun getEqualityFields(): Array<String> {
        // This is a one-element array, not an empty one, so code that reads its size sees 1 even
        // though no profile field is named.
        return arrayOf("")
    }
}
