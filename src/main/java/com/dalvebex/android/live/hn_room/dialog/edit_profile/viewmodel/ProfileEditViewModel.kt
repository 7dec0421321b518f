/*
 * Loads a user's basic profile and match conditions through two zipped requests and merges them
 * into one entity that the dialog observes. It keeps a separate snapshot of that entity as the
 * baseline for edits. updateField and updateRemark compare each new value with the snapshot and
 * then add or remove the field's key in changedFields. They also write the value into the
 * displayed entity in place. saveProfile sends only the collected keys, plus queryUserId, and
 * publishes loading, success or error states through the same LiveData. Comparisons are only
 * meaningful once loadProfile has delivered, because until then the snapshot is an empty
 * ProfileEditEntity.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.viewmodel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetWorkZipTwoCallback
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.api.Resource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileEditEntity
import com.dalvebex.android.live.hn_room.dialog.edit_profile.service.ProfileService
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork
import com.talreren.network.zip.ZipObservables

/**
 * Holds the edit state for one profile dialog. The snapshot in profileEntity and the map of
 * changed fields live only as long as this view model.
 */
class ProfileEditViewModel(
    application: Application,
) : AndroidViewModel(application) {
    /**
     * Carries the entity the UI shows, which edits mutate in place. After saveProfile posts
     * loading, success(null) or error, data is null, so later edits update changedFields but no
     * displayed entity until loadProfile runs again.
     */
    private val resultLiveData = MutableLiveData<Resource<ProfileEditEntity>>()
    /**
     * Supplies the request objects that this class hands to ZANetwork's request manager for
     * loading and saving.
     */
    private val profileService = ZANetwork.createService(ProfileService::class.java)

    /**
     * 缓存当前编辑的字段
     *      key 为字段名
     *      value 为字段值
     */
    private val changedFields: MutableMap<String, String> = LinkedHashMap()

    /**
     * 基本资料.
     */
    private var profileEntity = ProfileEditEntity()

    /**
     * Exposes the state as read-only LiveData, so only this class can post new values.
     */
    fun getProfileResult(): LiveData<Resource<ProfileEditEntity>> {
        return resultLiveData
    }

    /**
     * 是否有字段变化
     */
    fun hasChanges(): Boolean {
        // Returns true while at least one key is in the map. saveProfile adds queryUserId and
        // nothing shown removes it, so after any save this stays true.
        return changedFields.isNotEmpty()
    }

    fun updateRemark(remark: String) {
        // TextUtils.equals also treats two nulls as equal. For example, if the loaded remark is
        // "abc", setting "abd" records the key, and setting "abc" again removes it.
        if (!TextUtils.equals(remark, profileEntity.remark)) {
            changedFields["remark"] = remark
        } else {
            changedFields.remove("remark")
        }
        // Mutates the shown entity without posting a new value, so observers are not notified of
        // the remark until the next setValue on resultLiveData.
        val data = resultLiveData.value?.data
        data?.remark = remark
    }

    fun loadProfile(userId: Long) {
        // Both requests go out together, and the callback receives the pair of responses in one
        // ZipObservables2 object.
        ZANetwork.getRequestManager().zip(
            profileService.getBasicProfile(userId),
            profileService.getMatConditions(userId)
        ).execute(object :
            ZANetWorkZipTwoCallback<ZAResponse<ProfileEditEntity>, ZAResponse<ProfileEditEntity>>() {
            // Delivery goes through handleResponse to onZipSuccess.
            override fun onSuccess(r: ZipObservables.ZipObservables2<ZAResponse<ProfileEditEntity>, ZAResponse<ProfileEditEntity>>) {
            }

            // Builds a fresh entity each time. If either response or its data is null, that half's
            // fields keep the defaults of ProfileEditEntity().
            override fun onZipSuccess(zipObservable: ZipObservables.ZipObservables2<ZAResponse<ProfileEditEntity>, ZAResponse<ProfileEditEntity>>) {
                val profileEditEntity = ProfileEditEntity()
                // The first response supplies identity and basic fields, including userId, which
                // saveProfile later sends as queryUserId.
                zipObservable.first?.data?.let { basicProfile ->
                    profileEditEntity.apply {
                        this.userId = basicProfile.userId
                        nickname = basicProfile.nickname
                        avatarReal = basicProfile.avatarReal
                        marryState = basicProfile.marryState
                        marryStateStr = basicProfile.marryStateStr
                        birthday = basicProfile.birthday
                        occupation = basicProfile.occupation
                        occupationStr = basicProfile.occupationStr
                        sex = basicProfile.sex
                        sexStr = basicProfile.sexStr
                        remark = basicProfile.remark
                    }
                }
                // The second response supplies the match-condition ranges, each as a lower bound,
                // an upper bound and a display string.
                zipObservable.second?.data?.let { matCondition ->
                    profileEditEntity.apply {
                        objectWorkcity = matCondition.objectWorkcity
                        objectWorkcityStr = matCondition.objectWorkcityStr
                        objectAge1 = matCondition.objectAge1
                        objectAge2 = matCondition.objectAge2
                        objectAgeStr = matCondition.objectAgeStr
                        objectHeight1 = matCondition.objectHeight1
                        objectHeight2 = matCondition.objectHeight2
                        objectHeightStr = matCondition.objectHeightStr
                        objectEducation = matCondition.objectEducation
                        objectEducationStr = matCondition.objectEducationStr
                        objectSalary1 = matCondition.objectSalary1
                        objectSalary2 = matCondition.objectSalary2
                        objectSalaryStr = matCondition.objectSalaryStr
                    }
                }
                resultLiveData.value = Resource.success(profileEditEntity)
                // Stores a copy so that in-place edits to the posted entity do not move the
                // baseline. Without it, every change would compare equal to itself and never be
                // recorded.
                profileEntity = profileEditEntity.copy()
            }
        })
    }

    /**
     * The type code selects the field. intValue carries the code or the lower bound, stringValue
     * carries the display text (or the value itself for birthday), and intValue2 is used only by
     * the range codes 100, 101 and 102. An unmatched code changes nothing but still re-posts the
     * state.
     */
    fun updateField(
        updateFieldType: Int,
        intValue: Int,
        stringValue: String,
        intValue2: Int = 0,
    ) {
        when (updateFieldType) {
            1 -> {
                // Example: loaded avatarReal 0, set to 1, stores "avatarReal"="1". Setting it back
                // to 0 removes the key, so hasChanges reflects only real differences.
                if (intValue != profileEntity.avatarReal) {
                    changedFields["avatarReal"] = intValue.toString()
                } else {
                    changedFields.remove("avatarReal")
                }
                resultLiveData.value?.data?.apply { avatarReal = intValue }
            }
            3 -> {
                // For birthday, the string itself is both the compared value and the stored value.
                // No display string is kept separately.
                if (!TextUtils.equals(stringValue, profileEntity.birthday)) {
                    changedFields["birthday"] = stringValue
                } else {
                    changedFields.remove("birthday")
                }
                resultLiveData.value?.data?.apply {
                    birthday = stringValue
                }
            }
            2 -> {
                // Only the code is compared and sent. marryStateStr is updated for display but
                // never enters changedFields.
                if (intValue != profileEntity.marryState) {
                    changedFields["marryState"] = intValue.toString()
                } else {
                    changedFields.remove("marryState")
                }
                resultLiveData.value?.data?.apply {
                    marryState = intValue
                    marryStateStr = stringValue
                }
            }

            4 -> {
                if (intValue != profileEntity.occupation) {
                    changedFields["occupation"] = intValue.toString()
                } else {
                    changedFields.remove("occupation")
                }
                resultLiveData.value?.data?.apply {
                    occupation = intValue
                    occupationStr = stringValue
                }
            }
            6 -> {
                // A change here is what later triggers the gender broadcast in onSuccess and the
                // report at the end of saveProfile.
                if (intValue != profileEntity.sex) {
                    changedFields["sex"] = intValue.toString()
                } else {
                    changedFields.remove("sex")
                }
                resultLiveData.value?.data?.apply {
                    sex = intValue
                    sexStr = stringValue
                }
            }
            106 -> {
                if (intValue != profileEntity.objectWorkcity) {
                    changedFields["objectWorkcity"] = intValue.toString()
                } else {
                    changedFields.remove("objectWorkcity")
                }
                resultLiveData.value?.data?.apply {
                    objectWorkcity = intValue
                    objectWorkcityStr = stringValue
                }
            }
            100 -> {
                // The two bounds are tracked independently. For example, with loaded ages 20–30,
                // picking 20–35 records only objectAge2="35".
                if (intValue != profileEntity.objectAge1) {
                    changedFields["objectAge1"] = intValue.toString()
                } else {
                    changedFields.remove("objectAge1")
                }
                if (intValue2 != profileEntity.objectAge2) {
                    changedFields["objectAge2"] = intValue2.toString()
                } else {
                    changedFields.remove("objectAge2")
                }
                resultLiveData.value?.data?.apply {
                    objectAge1 = intValue
                }
                resultLiveData.value?.data?.apply {
                    objectAge2 = intValue2
                }
                resultLiveData.value?.data?.apply {
                    objectAgeStr = stringValue
                }
            }

            101 -> {
                if (intValue != profileEntity.objectHeight1) {
                    changedFields["objectHeight1"] = intValue.toString()
                } else {
                    changedFields.remove("objectHeight1")
                }
                if (intValue2 != profileEntity.objectHeight2) {
                    changedFields["objectHeight2"] = intValue2.toString()
                } else {
                    changedFields.remove("objectHeight2")
                }
                resultLiveData.value?.data?.apply {
                    objectHeight1 = intValue
                }
                resultLiveData.value?.data?.apply {
                    objectHeight2 = intValue2
                }
                resultLiveData.value?.data?.apply {
                    objectHeightStr = stringValue
                }
            }
            103 -> {
                if (intValue != profileEntity.objectEducation) {
                    changedFields["objectEducation"] = intValue.toString()
                } else {
                    changedFields.remove("objectEducation")
                }
                resultLiveData.value?.data?.apply {
                    objectEducation = intValue
                }
                resultLiveData.value?.data?.apply {
                    objectEducationStr = stringValue
                }
            }
            102 -> {
                if (intValue != profileEntity.objectSalary1) {
                    changedFields["objectSalary1"] = intValue.toString()
                } else {
                    changedFields.remove("objectSalary1")
                }
                if (intValue2 != profileEntity.objectSalary2) {
                    changedFields["objectSalary2"] = intValue2.toString()
                } else {
                    changedFields.remove("objectSalary2")
                }
                resultLiveData.value?.data?.apply {
                    objectSalary1 = intValue
                }
                resultLiveData.value?.data?.apply {
                    objectSalary2 = intValue2
                }
                resultLiveData.value?.data?.apply {
                    objectSalaryStr = stringValue
                }
            }
        }
        // Re-posts the same, now mutated, object so that observers redraw. If no entity is loaded,
        // this posts success(null).
        resultLiveData.value = Resource.success(resultLiveData.value?.data)
    }

    /**
     * 保存改动
     */
    fun saveProfile(clientSource: Int) {
        // Publishes loading with null data, replacing the displayed entity (see resultLiveData).
        resultLiveData.value = Resource.loading(null)
        // Adds queryUserId to the same map that is sent as the update fields, so it is submitted
        // with every save, even when no other key is present.
        changedFields["queryUserId"] = profileEntity.userId.toString()
        ZANetwork.getRequestManager().request(profileService.updateProfile(changedFields, clientSource))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // Shows the server's message from the response data. If that data is null,
                    // null is passed to the toast.
                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                    // Success carries no entity. The dialog has to call loadProfile again to show
                    // fresh data.
                    resultLiveData.value = Resource.success(null)
                    // changedFields still holds the submitted keys at this point, so a sex change
                    // is detected after the save succeeds.
                    if (changedFields.containsKey("sex")) {
                        val bundle = Bundle().apply {
                            putLong("user_id", profileEntity.userId)
                            putInt(
                                "user_gender",
                                changedFields["sex"]?.toInt() ?: 0
                            )
                        }
                        BroadcastUtil.sendBroadcastWithExtras(
                            getApplication<Application>(),
                            bundle,
                            "hn_change_user_gender"
                        )
                    }
                }

                override fun showErrorMessage(errorMessage: String?, errorCode: String?) {
                    super.showErrorMessage(errorMessage, errorCode)
                    // Passes the server's error message and code through after the base class
                    // handles them.
                    resultLiveData.value = Resource.error(errorMessage, errorCode, null)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Reports a transport or parsing failure with an empty message and the
                    // exception text in place of an error code.
                    resultLiveData.value = Resource.error("", e?.toString(), null)
                }
            })
        //直播间 性别修改事件上报
        if (changedFields.containsKey("sex")) {
            // Reached as soon as the request is dispatched, outside the callback, so the
            // sex-change report is sent whether or not the save succeeds.
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(171)
                .setAccessPointDesc("直播间—“嘉宾信息”弹层—性别修改量")
                .setExtInt1(clientSource).report()
        }


    }
}
