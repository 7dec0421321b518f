/*
 * Requests hot topics for the given size and passes the result to the callback once per request.
 * Errors and error messages both deliver a new empty HotTopicListEntity.
 */
package com.dalvebex.android.moment.repository

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.moment.api.BaseMomentService
import com.dalvebex.android.moment.entity.HotTopicListEntity
import com.talreren.network.ZANetwork

class HotTopicRepository {

    fun request(
        size: Int,
        callback: (HotTopicListEntity) -> Unit
    ) {
        ZANetwork.getRequestManager()
            .request(
                ZANetwork.createService(BaseMomentService::class.java)
                    .getTopic(size)
            )
            .callback(object : ZANetworkCallback<ZAResponse<HotTopicListEntity>>() {
                override fun onSuccess(response: ZAResponse<HotTopicListEntity>) {
                    callback(response.data)
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    // The caller cannot tell a failed request apart from an empty result.
                    callback(HotTopicListEntity())
                }

                override fun onError(e: Throwable) {
                    callback(HotTopicListEntity())
                }
            })
    }
}
