/*
 * Keeps the ordered list of live rooms that a pager shows and publishes it through LiveData. At
 * construction the list is seeded from a cache in the companion object, so replaceCachedRooms must
 * run before the view model is created for the seed to apply. Paging goes canLoadMore, then
 * loadRooms, then onSuccess: a request carries the anchor ids already held or cached, and only
 * rooms with liveType 1 are appended. upsertRoom places a single room, and loadEndPageInfo fills a
 * separate LiveData for one anchor's end page.
 */
package com.dalvebex.android.live.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.EndPageInfo
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.entity.RoomList
import com.dalvebex.android.live.presenter.LiveListService
import com.dalvebex.android.live.service.EndPageService
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.network.ZANetwork
import kotlinx.coroutines.launch

class RoomListViewModel : ViewModel() {
    private val liveListService: LiveListService = ZANetwork.createService(LiveListService::class.java)
    /**
     * Blocks overlapping loadRooms calls; it is set in the callback's onStart and cleared only in
     * onCancel.
     */
    var loading = false

    private var rooms = mutableListOf<Room>()
    var hasNoMore = false
    /**
     * Each publish sets the value to the same rooms list object, not a snapshot of it.
     */
    private var roomsLiveData = MediatorLiveData<List<Room>>()
    fun getRoomsObservable(): LiveData<List<Room>> = roomsLiveData

    private val endPageInfoLiveData = MediatorLiveData<EndPageInfo>()

    fun getEndPageInfoLiveData() = endPageInfoLiveData

    init {
        // Only cached rooms with liveType 1 seed the list; if none qualify, no value is published
        // and observers get nothing until the first page loads.
        val filterLiveRooms = filterLiveRooms(cachedRooms)
        if (filterLiveRooms.isNotEmpty()) {
            rooms.clear()
            rooms.addAll(filterLiveRooms)
            roomsLiveData.value = rooms
        }
    }

    /**
     * Held rooms come before cached ones, and distinct keeps the first occurrence of each anchor
     * id.
     */
    private fun collectAnchorIds() = rooms.map { it.anchorId }.plus(cachedRooms.map { it.anchorId }).distinct()

    fun upsertRoom(room: Room, preferredIndex: Int, newPos: (Int) -> Unit): Boolean {
        // Matching uses Room equality; a match is replaced in place, reported through newPos, and
        // not republished to observers.
        if (rooms.contains(room)) {
            val index = rooms.indexOf(room)
            rooms[index] = room
            newPos(index)
            return false
        }
        // insert the room to one pos after the currentPos
        val newPosition = if (preferredIndex < 0) rooms.size else preferredIndex + 1
        // newPos gets the target index before the list changes.
        newPos(newPosition)
        rooms.add(newPosition, room)
        roomsLiveData.value = rooms
        return true
    }

    override fun onCleared() {
        super.onCleared()
        rooms.clear()
    }

    /**
     * Example: with 10 rooms, position 5 gives 5 + 5 >= 10 and loads, while position 4 gives 9 and
     * does not.
     */
    fun canLoadMore(currentPosition: Int): Boolean {
        // load more while the list is short or the current position is within 5 rooms of its end
        return !hasNoMore && (rooms.size < 5 || currentPosition + 5 >= rooms.size)
    }

    fun loadMoreIfNeeded(currentPosition: Int) {
        if (canLoadMore(currentPosition)) {
            loadRooms()
        }
    }

    fun loadRooms() {
        if (loading) return
        viewModelScope.launch {
            val anchorIdsStr = LiveVideoUtils.joinUserIds(collectAnchorIds())
            ZANetwork.getRequestManager().request(
                    liveListService
                            .getLiveRoomList(0, anchorIdsStr, 1))
                    .callback(object : ZANetworkCallback<ZAResponse<RoomList>>() {
                        override fun onStart() {
                            loading = true
                        }

                        override fun onCancel() {
                            loading = false
                        }

                        override fun onError(e: Throwable?) {

                        }

                        override fun showErrorMessage(errorCode: String?, errorText: String?) {

                        }

                        override fun onSuccess(response: ZAResponse<RoomList>) {
                            // Rooms that are not live are dropped before the emptiness check.
                            val filterLiveRooms = filterLiveRooms(response.data.liveInfos)
                            if (filterLiveRooms.isEmpty()) {
                                // A page with no live rooms stops paging for good, because nothing
                                // in this class resets hasNoMore.
                                hasNoMore = true
                            } else {
                                rooms.addAll(filterLiveRooms)
                                roomsLiveData.value = rooms
                            }
                        }
                    })
        }
    }

    fun loadEndPageInfo(anchorId: Long) {
        viewModelScope.launch {
            ZANetwork.getRequestManager().request(
                    ZANetwork.createService(EndPageService::class.java)
                            .getEndInfo(anchorId))
                    .callback(object : ZANetworkCallback<ZAResponse<EndPageInfo>>() {

                        override fun onError(e: Throwable?) {
                        }

                        override fun showErrorMessage(errorCode: String?, errorText: String?) {
                        }

                        override fun onSuccess(response: ZAResponse<EndPageInfo>) {
                            val data = response.data
                            // A response without data leaves the previous end page info in place.
                            if (data != null) {
                                endPageInfoLiveData.value = data
                            }
                        }
                    })
        }
    }

    companion object {
        /**
         * Shared by every instance in the process; collectAnchorIds also reads it on each request.
         */
        private var cachedRooms = mutableListOf<Room>()

        private fun filterLiveRooms(list: List<Room>) = list.filter { it.liveType == 1 }

        @JvmStatic
        fun replaceCachedRooms(list: List<Room>) {
            cachedRooms.clear()
            cachedRooms.addAll(list)
        }
    }
}
