/*
 * Loads the paged live-room list and the exclusive live config. Each load has its own busy flag,
 * so a second call of the same kind returns at once while its flag is set. The flag is set before
 * the request and cleared in that request's onCancel. Room results go to the view, while the
 * config result is stored in LiveConfigManager.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.entity.FreeTasteEntity
import com.dalvebex.android.live.entity.RoomList
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.network.ZANetwork

class LiveListPresenter(private val view: LiveListView) {

    private var isLoadingRooms = false
    private var isLoadingConfig = false

    private val service: LiveListService = ZANetwork.createService(LiveListService::class.java)

    fun loadRoomList(pageNum: Int, anchorIds: List<Long>?, pageSize: Int) {
        if (isLoadingRooms) return
        isLoadingRooms = true
        // LiveVideoUtils.joinUserIds joins the anchor ids into the expectAnchorIds parameter, and
        // a null list is accepted.
        val expectAnchorIds = LiveVideoUtils.joinUserIds(anchorIds)
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getLiveRoomList(pageNum, expectAnchorIds, pageSize))
                .callback(object : ZANetworkCallback<ZAResponse<RoomList>>() {
                    override fun onSuccess(response: ZAResponse<RoomList>) {
                        view.showRoomList(response.data)
                    }

                    override fun onCancel() {
                        isLoadingRooms = false
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        // A server error passes its code to showRoomListError, while a thrown
                        // error passes null, so the view can tell the two apart.
                        view.showRoomListError(code)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showRoomListError(null)
                    }
                })
    }

    fun loadExclusiveConfig() {
        if (isLoadingConfig) return
        isLoadingConfig = true
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getExclusiveConfig())
                .callback(object : ZANetworkCallback<ZAResponse<FreeTasteEntity>>() {

                    // The fetched config replaces LiveConfigManager.freeTaste. No error handler is
                    // overridden, so failures get only the base handling.
                    override fun onSuccess(response: ZAResponse<FreeTasteEntity>) {
                        //更新直播相关配置
                        LiveConfigManager.freeTaste = response.data
                    }

                    override fun onCancel() {
                        isLoadingConfig = false
                    }
                })
    }

}
