/*
 * Holds one editing session for either the user's basic profile or their mate conditions. A load
 * call stores the server entity as the baseline in originalProfile and puts a copy in
 * editedProfile. Each setter and updateProfileField compares the new value with the baseline. It
 * adds the field to changedFields under its server key, or removes it when the value matches
 * again, and writes the edit into the copy. The submit methods send only that map. A load must
 * finish before edits are made: while originalProfile is null every edit is recorded as a change,
 * and the writes into editedProfile are skipped.
 */
package com.dalvebex.android.mine.profile.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.widget.picker_view.DictionaryShowUtil
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.mine.profile.entity.ProfileEditEntity
import com.dalvebex.android.mine.profile.service.ProfileService
import com.dalvebex.android.splash.presenter.AppConfigPresenter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class ProfileEditViewModel : ViewModel() {

    /**
     * One service instance is created per ViewModel, and every request in this class goes through
     * it.
     */
    private val profileService = ZANetwork.createService(ProfileService::class.java)
    
    // 编辑中的资料数据
    private val editedProfile = MutableLiveData<ProfileEditEntity>()
    
    // 原始数据，用于比较是否有变化
    private val originalProfile = MutableLiveData<ProfileEditEntity>()
    
    // 资料保存状态
    val profileUpdated = MutableLiveData<Boolean>()
    
    // 征友条件保存状态
    val mateConditionUpdated = MutableLiveData<Boolean>()
    
    /**
     * Only the failure path of updateGender sets this, and it passes the reason argument, not msg.
     */
    val errorMessage = MutableLiveData<String>()
    
    // 缓存被改变的字段和值
    private val changedFields = mutableMapOf<String, String>()
    
    /**
     * Observers are notified only when editedProfile.value is reassigned, as updateProfileField
     * and setGender do. Writing fields on the entity in place does not notify anyone.
     */
    fun getProfile(): LiveData<ProfileEditEntity> = editedProfile
    
    /**
     * Returns the live map itself, not a snapshot, so later edits show up through the returned
     * reference.
     */
    fun getChangedFieldMap(): Map<String, String> = changedFields
    
    /**
     * On success the response becomes the baseline, and a copy() becomes the editable entity so
     * writes to it leave the baseline unchanged. If response.data is null, both become null and
     * later edits are recorded but not reflected in editedProfile.
     */
    fun loadBasicProfile() {
        ZANetwork.getRequestManager()
            .request(profileService.basicProfile)
            .callback(object : ZANetworkCallback<ZAResponse<ProfileEditEntity>>() {
                override fun onSuccess(response: ZAResponse<ProfileEditEntity>) {
                    originalProfile.value = response.data
                    editedProfile.value = originalProfile.value?.copy()
                }
            })
    }
    
    /**
     * Writes into the same baseline and editable pair as loadBasicProfile. If both loads are
     * started, whichever response arrives last decides the baseline.
     */
    fun loadMateCondition() {
        ZANetwork.getRequestManager()
            .request(profileService.mateCondition)
            .callback(object : ZANetworkCallback<ZAResponse<ProfileEditEntity>>() {
                override fun onSuccess(response: ZAResponse<ProfileEditEntity>) {
                    originalProfile.value = response.data
                    editedProfile.value = originalProfile.value?.copy()
                }
            })
    }
    
    /**
     * Because setting a field back to its baseline value removes its key, editing a field and then
     * restoring it makes this return false again.
     */
    fun hasChanges(): Boolean {
        return changedFields.isNotEmpty()
    }
    
    /**
     * Sends the whole changedFields map. On success it shows the server message and sets
     * mateConditionUpdated to true.
     */
    fun submitMateCondition() {
        // 只提交有变化的字段
        ZANetwork.getRequestManager()
            .request(profileService.updateMateCondition(changedFields))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                    mateConditionUpdated.value = true
                    // 年龄或工作地变化时，同步本地配置并发送广播
                    if (changedFields.containsKey("objectAge1")
                        || changedFields.containsKey("objectAge2")
                        || changedFields.containsKey("objectWorkcity")
                    ) {
                        // Only the work city is copied into the app config; a change to either age
                        // key only triggers the broadcast. If there is no edited entity, -1 is
                        // stored.
                        AccountManager.getInstance().appConfig.objWorkcity =
                            editedProfile.value?.objectWorkcity ?: -1
                        AccountManager.getInstance().appConfig.objWorkcityStr =
                            editedProfile.value?.objectWorkcityStr
                        BroadcastUtil.sendBroadcast(
                            BaseApplication.getAppContext(),
                            "mate_condition_changed"
                        )
                    }
                }
            })
    }
    
    /**
     * On success it shows the server message, sets profileUpdated to true and broadcasts
     * "profile_changed". There is no showErrorMessage override, so a failure does not reach
     * errorMessage here.
     */
    fun submitProfile() {
        // 使用缓存的改变的字段和值来更新用户基本资料，而不是通过 editedProfile
        ZANetwork.getRequestManager()
            .request(profileService.updateProfile(changedFields))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                    profileUpdated.value = true
                    BroadcastUtil.sendBroadcast(
                        BaseApplication.getAppContext(),
                        "profile_changed"
                    )
                }
            })
    }
    
    /**
     * Sends the gender immediately instead of adding it to changedFields, so it is not part of
     * either submit.
     */
    fun updateGender(gender: Int) {
        ZANetwork.getRequestManager()
            .request(profileService.updateGender(gender))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // Writes the gender into both the baseline and the copy, so it never shows up
                    // as a pending change. Only after that does it refresh the app config and send
                    // the two broadcasts.
                    setGender(gender)
                    AppConfigPresenter(null).fetchAppConfig()
                    BroadcastUtil.sendBroadcast(
                        BaseApplication.getAppContext(),
                        "update_user_base_info"
                    )
                    BroadcastUtil.sendBroadcast(
                        BaseApplication.getAppContext(),
                        "user_info_changed"
                    )
                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                }

                override fun showErrorMessage(reason: String?, msg: String?) {
                    errorMessage.value = reason
                }
            })
    }
    
    /**
     * Uses TextUtils.equals, which is null-safe, to compare with the baseline and then adds or
     * removes the key. Like setNickname and setWechatId, it mutates editedProfile in place without
     * reassigning it, so observers are not notified.
     */
    fun setIntroduction(introduction: String) {
        if (!TextUtils.equals(introduction, originalProfile.value?.introduce)) {
            changedFields["introduce"] = introduction
        } else {
            changedFields.remove("introduce")
        }
        editedProfile.value?.introduce = introduction
    }
    
    /**
     * Same diff-and-write pattern as setIntroduction, under the key "nickName".
     */
    fun setNickname(nickname: String) {
        if (!TextUtils.equals(nickname, originalProfile.value?.nickName)) {
            changedFields["nickName"] = nickname
        } else {
            changedFields.remove("nickName")
        }
        editedProfile.value?.nickName = nickname
    }
    
    /**
     * Same diff-and-write pattern, under the key "wechatId".
     */
    fun setWechatId(wechatId: String) {
        if (!TextUtils.equals(wechatId, originalProfile.value?.wechatId)) {
            changedFields["wechatId"] = wechatId
        } else {
            changedFields.remove("wechatId")
        }
        editedProfile.value?.wechatId = wechatId
    }
    
    /**
     * value is the display label for valueId, and it goes into the matching …Str field. nextId and
     * nextValue are used only by the range items 100 to 102. For example, fieldId 4 with valueId
     * 170 against a baseline height of 165 stores "170" under "height" and sets heightStr to
     * value. An unknown fieldId changes nothing but still re-posts editedProfile.
     */
    fun updateProfileField(
        fieldId: Int,
        valueId: Int,
        value: String,
        nextId: Int = 0,
        nextValue: String = ""
    ) {
        // fieldId 为资料项类型编号，100 起为征友条件
        when (fieldId) {
            // The age is compared with the baseline age, but it is sent as a birth year under the
            // key "birthday". An age of 30 becomes getCurrentYear() minus 30, as a string. The
            // edited birthday is recomputed even when the age is unchanged.
            3 -> {
                if (valueId == originalProfile.value?.age) {
                    changedFields.remove("birthday")
                } else {
                    changedFields["birthday"] =
                        (DictionaryUtil.getCurrentYear() - valueId).toString()
                }
                editedProfile.value?.age = valueId
                editedProfile.value?.birthday =
                    (DictionaryUtil.getCurrentYear() - valueId).toString()
            }

            // From here to fieldId 26, each branch keeps the same shape: compare the id with the
            // baseline, store or remove the key, then write the id and its label into the copy.
            4 -> {
                if (valueId == originalProfile.value?.height) {
                    changedFields.remove("height")
                } else {
                    changedFields["height"] = valueId.toString()
                }
                editedProfile.value?.height = valueId
                editedProfile.value?.heightStr = value
            }

            5 -> {
                if (valueId == originalProfile.value?.salary) {
                    changedFields.remove("salary")
                } else {
                    changedFields["salary"] = valueId.toString()
                }
                editedProfile.value?.salary = valueId
                editedProfile.value?.salaryStr = value
            }

            6 -> {
                if (valueId == originalProfile.value?.workcity) {
                    changedFields.remove("workcity")
                } else {
                    changedFields["workcity"] = valueId.toString()
                }
                editedProfile.value?.workcity = valueId
                editedProfile.value?.workcityStr = value
            }

            7 -> {
                if (valueId == originalProfile.value?.education) {
                    changedFields.remove("education")
                } else {
                    changedFields["education"] = valueId.toString()
                }
                editedProfile.value?.education = valueId
                editedProfile.value?.educationStr = value
            }

            8 -> {
                if (valueId == originalProfile.value?.marryState) {
                    changedFields.remove("marryState")
                } else {
                    changedFields["marryState"] = valueId.toString()
                }
                editedProfile.value?.marryState = valueId
                editedProfile.value?.marryStateStr = value
            }

            11 -> {
                if (valueId == originalProfile.value?.occupation) {
                    changedFields.remove("occupation")
                } else {
                    changedFields["occupation"] = valueId.toString()
                }
                editedProfile.value?.occupation = valueId
                editedProfile.value?.occupationStr = value
            }

            12 -> {
                if (valueId == originalProfile.value?.haveHouse) {
                    changedFields.remove("haveHouse")
                } else {
                    changedFields["haveHouse"] = valueId.toString()
                }
                editedProfile.value?.haveHouse = valueId
                editedProfile.value?.haveHouseStr = value
            }

            13 -> {
                if (valueId == originalProfile.value?.haveCar) {
                    changedFields.remove("haveCar")
                } else {
                    changedFields["haveCar"] = valueId.toString()
                }
                editedProfile.value?.haveCar = valueId
                editedProfile.value?.haveCarStr = value
            }

            16 -> {
                if (valueId == originalProfile.value?.body) {
                    changedFields.remove("body")
                } else {
                    changedFields["body"] = valueId.toString()
                }
                editedProfile.value?.body = valueId
                editedProfile.value?.bodyStr = value
            }

            23 -> {
                if (valueId == originalProfile.value?.togetherBeforeWedding) {
                    changedFields.remove("togetherBeforeWedding")
                } else {
                    changedFields["togetherBeforeWedding"] = valueId.toString()
                }
                editedProfile.value?.togetherBeforeWedding = valueId
                editedProfile.value?.togetherBeforeWeddingStr = value
            }

            24 -> {
                if (valueId == originalProfile.value?.withParentAfterWedding) {
                    changedFields.remove("withParentAfterWedding")
                } else {
                    changedFields["withParentAfterWedding"] = valueId.toString()
                }
                editedProfile.value?.withParentAfterWedding = valueId
                editedProfile.value?.withParentAfterWeddingStr = value
            }

            25 -> {
                if (valueId == originalProfile.value?.feature) {
                    changedFields.remove("feature")
                } else {
                    changedFields["feature"] = valueId.toString()
                }
                editedProfile.value?.feature = valueId
                editedProfile.value?.featureStr = value
            }

            26 -> {
                if (valueId == originalProfile.value?.hobby) {
                    changedFields.remove("hobby")
                } else {
                    changedFields["hobby"] = valueId.toString()
                }
                editedProfile.value?.hobby = valueId
                editedProfile.value?.hobbyStr = value
            }

            // Each end of the range is diffed on its own, so only one bound may be sent. For
            // example, a baseline of 25 to 30 edited to 25 to 35 removes "objectAge1" and stores
            // "35" under "objectAge2". The label is built from both ids and both labels.
            100 -> {
                if (valueId == originalProfile.value?.objectAge1) {
                    changedFields.remove("objectAge1")
                } else {
                    changedFields["objectAge1"] = valueId.toString()
                }
                if (nextId == originalProfile.value?.objectAge2) {
                    changedFields.remove("objectAge2")
                } else {
                    changedFields["objectAge2"] = nextId.toString()
                }
                editedProfile.value?.objectAge1 = valueId
                editedProfile.value?.objectAge2 = nextId
                editedProfile.value?.objectAgeStr =
                    DictionaryShowUtil.formatAgeRange(valueId, value, nextId, nextValue)
            }

            // Height range, handled the same way as the age range but with formatHeightRange.
            101 -> {
                if (valueId == originalProfile.value?.objectHeight1) {
                    changedFields.remove("objectHeight1")
                } else {
                    changedFields["objectHeight1"] = valueId.toString()
                }
                if (nextId == originalProfile.value?.objectHeight2) {
                    changedFields.remove("objectHeight2")
                } else {
                    changedFields["objectHeight2"] = nextId.toString()
                }
                editedProfile.value?.objectHeight1 = valueId
                editedProfile.value?.objectHeight2 = nextId
                editedProfile.value?.objectHeightStr =
                    DictionaryShowUtil.formatHeightRange(valueId, value, nextId, nextValue)
            }

            // Salary range, handled the same way but with the generic formatValueRange.
            102 -> {
                if (valueId == originalProfile.value?.objectSalary1) {
                    changedFields.remove("objectSalary1")
                } else {
                    changedFields["objectSalary1"] = valueId.toString()
                }
                if (nextId == originalProfile.value?.objectSalary2) {
                    changedFields.remove("objectSalary2")
                } else {
                    changedFields["objectSalary2"] = nextId.toString()
                }
                editedProfile.value?.objectSalary1 = valueId
                editedProfile.value?.objectSalary2 = nextId
                editedProfile.value?.objectSalaryStr =
                    DictionaryShowUtil.formatValueRange(valueId, value, nextId, nextValue)
            }

            // A single-value mate condition, so nextId and nextValue are ignored.
            103 -> {
                if (valueId == originalProfile.value?.objectEducation) {
                    changedFields.remove("objectEducation")
                } else {
                    changedFields["objectEducation"] = valueId.toString()
                }
                editedProfile.value?.objectEducation = valueId
                editedProfile.value?.objectEducationStr = value
            }

            // A change to this key is what makes submitMateCondition sync the app config and
            // broadcast.
            106 -> {
                if (valueId == originalProfile.value?.objectWorkcity) {
                    changedFields.remove("objectWorkcity")
                } else {
                    changedFields["objectWorkcity"] = valueId.toString()
                }
                editedProfile.value?.objectWorkcity = valueId
                editedProfile.value?.objectWorkcityStr = value
            }
        }
        // Reassigns the same object so observers get notified after the in-place field writes.
        // This is LiveData.setValue, so it must run on the main thread.
        editedProfile.value = editedProfile.value
    }
    
    /**
     * Looks up the gender label from the dictionary and writes it into both the baseline and the
     * copy, so the new gender becomes the reference for later comparisons. Only editedProfile is
     * re-posted.
     */
    fun setGender(gender: Int) {
        val genderValue = DictionaryUtil.getDictionaryValue("gender", 1, gender)
        originalProfile.value?.sex = gender
        originalProfile.value?.sexStr = genderValue
        editedProfile.value?.sex = gender
        editedProfile.value?.sexStr = genderValue
        editedProfile.value = editedProfile.value
    }
}
