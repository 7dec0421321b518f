/*
 * Loads one page of a rank list for a user and room through RankService and publishes the result
 * as a Resource in a single LiveData. Page 1 replaces the held entity, and later pages merge into
 * it, so they should follow a successful page 1. A failure publishes an error that still carries
 * the last loaded data.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.api.Resource
import com.talreren.network.ZANetwork

class RankViewModel : ViewModel() {

    private val rankLiveData: MutableLiveData<Resource<SceneRankEntity>> =
        MutableLiveData<Resource<SceneRankEntity>>()

    fun getRankLiveData(): MutableLiveData<Resource<SceneRankEntity>> = rankLiveData

    /**
     * The service is created on the first loadRank call and reused after that.
     */
    private val serviceLazy = lazy { ZANetwork.createService(RankService::class.java) }

    private val service by serviceLazy

    fun loadRank(userId: Long, roomId: Long, page: Int) {
        // The callbacks assign value directly rather than posting it, and LiveData only allows
        // that on the main thread.
        ZANetwork.getRequestManager().request(service.getRankData(userId, roomId, page))
            .callback(object : ZANetworkCallback<ZAResponse<SceneRankEntity>>() {
                override fun onSuccess(response: ZAResponse<SceneRankEntity>) {
                    // A success with null data changes nothing. For a later page with no entity
                    // held yet, the ?. chain skips both the append and the re-emit.
                    response.data?.let {
                        if (page == 1) {
                            rankLiveData.value = Resource.success(it)
                        } else {
                            // Later pages are appended to the already loaded list
                            rankLiveData.value?.data?.list?.addAll(it.list)
                            // addAll changes the list in place, which LiveData does not notice;
                            // posting the list again as a success makes observers fire again.
                            rankLiveData.value?.data?.let { data -> rankLiveData.value = Resource.success(data) }
                        }
                    }
                }

                override fun showErrorMessage(errCode: String?, message: String?) {
                    super.showErrorMessage(errCode, message)
                    // Keeps the current data inside the error, so an already shown list survives a
                    // failed page request.
                    rankLiveData.value = Resource.error(errCode, message, rankLiveData.value?.data)
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    rankLiveData.value = Resource.error("", "", rankLiveData.value?.data)
                }
            })
    }

}
