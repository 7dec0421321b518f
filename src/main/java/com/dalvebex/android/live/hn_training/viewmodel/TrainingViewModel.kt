/*
 * Loads the training exam list from the network and publishes it through LiveData for the screen
 * to observe. Each load first resets loadFailed to false. A success replaces examList, and either
 * failure callback sets loadFailed to true.
 */
package com.dalvebex.android.live.hn_training.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.hn_training.entity.TrainingEntity
import com.talreren.network.ZANetwork

class TrainingViewModel : ViewModel() {

    /**
     * Keeps the last successful list, because a failed load does not clear it.
     */
    var examList = MutableLiveData<List<TrainingEntity>>()

    var loadFailed = MutableLiveData<Boolean>(false)

    fun loadExamList() {
        loadFailed.value = false
        ZANetwork
            .getRequestManager()
            .request(ZANetwork.createService(Service::class.java).getExamList())
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<TrainingEntity>>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.ListData<TrainingEntity>>) {
                    // A response without data publishes an empty list, so observers still get a
                    // value.
                    examList.value = response.data?.list ?: arrayListOf()
                }
                override fun showErrorMessage(code: String?, msg: String?) {
                    // The base handling runs first, then the failure flag is raised.
                    super.showErrorMessage(code, msg)
                    loadFailed.value = true
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    loadFailed.value = true
                }
            })
    }
}
