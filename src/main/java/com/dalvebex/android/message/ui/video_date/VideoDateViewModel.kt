/*
 * Drives a swipeable list of video-date profiles. loadVideos either asks the server for a fresh id
 * list (when the last fetch was on another calendar day or no ids are cached) or reuses the cached
 * ids, and then fetchVideoList loads the entities into originList. updateDisplayList rotates that
 * list so viewing resumes just after lastSeenId, and the page reports positions back through
 * recordVisiblePosition, isLastItemAt and appendIfNearEnd. Seen ids and the last seen id are kept
 * in memory and saved per user in onCleared. They are uploaded with the next id request and wiped
 * once that request succeeds.
 */
package com.dalvebex.android.message.ui.video_date

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.message.model.bean.MessageEvents
import com.talreren.base.util.DateUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ZAArray
import com.talreren.network.ZANetwork

/**
 * 视频约会
 */
class VideoDateViewModel : ViewModel() {
    /**
     * Created on first use, then reused by every request this ViewModel sends.
     */
    val mService: VideoDateService by lazy { ZANetwork.createService(VideoDateService::class.java) }

    /**
     * Gets the displayList instance itself, so later in-place changes such as appending or button
     * updates are visible through the posted value.
     */
    val videoListLiveData = MutableLiveData<List<VideoDateEntity>>()

    /**
     * LOADING when a load starts, SUCCESS once a non-empty list is shown, and ERROR on empty data
     * or a failed request.
     */
    val statusLiveData = MutableLiveData<Status>()

    /**
     * Carries one entity after its friendButton changed, so the page can refresh just that item.
     */
    val entityUpdateLiveData = MutableLiveData<VideoDateEntity>()

    /**
     * Carries the entity whose introduceButton sendIntroduce just set to 1.
     */
    val swipeItemLiveData = MutableLiveData<VideoDateEntity>()

    /**
     * Entities in the order of the last successful fetch; displayList is always rebuilt from it.
     */
    var originList = ArrayList<VideoDateEntity>()

    // 拉取到新的id列表后置为true，滑到原始列表最后一项时复位
    private var swipeGuideShown = false

    // 已看过的id列表，请求id列表时上传
    private val seenIds = ZAArray<Long>()

    // 已看过的最后一个记录的id
    // 用于页面滑动后，记录当前位置
    private var lastSeenId: Long = readLastSeenId()

    /**
     * originList rotated to start after lastSeenId, possibly repeated by appendIfNearEnd; every
     * position passed in from the page indexes this list.
     */
    private val displayList = ArrayList<VideoDateEntity>()

    /**
     * The highest position recorded so far. lastSeenId only moves forward with it, and it is reset
     * whenever displayList is rebuilt.
     */
    private var currentIndex = 0

    /**
     * Restores ids saved by onCleared, dropping blank pieces so an empty stored string adds
     * nothing; for example "3,,5" yields 3 and 5.
     */
    init {
        val ids = readSeenIds().split(",").filter { it.isNotBlank() }.map { it.toLong() }
        seenIds.addAll(ids)
    }

    /**
     * 接口1：请求视频id列表
     */
    fun requestVideoIds() {
        // Uploads the seen ids as one comma-joined string, e.g. 3,5,8.
        ZANetwork.getRequestManager().request(mService.videoListIds(seenIds.joinToString(",")))
            .callback(object : ZANetworkCallback<ZAResponse<VideoDateIDs>>() {

                override fun onSuccess(response: ZAResponse<VideoDateIDs>) {
                    if (response.data.objectIdList.isNotEmpty()) {
                        val ids = response.data.objectIdList.joinToString(",")
                        // Caching the ids lets loadVideos skip this request for the rest of the
                        // calendar day.
                        writeVideoIds(ids)
                        fetchVideoList(ids, true)
                        saveLastGetIdsTime()
                        swipeGuideShown = true
                    } else {
                        showNoData()
                    }
                    // Runs on both branches, so after any successful reply the seen history and
                    // resume point start over, both in memory and in preferences; failures below
                    // leave them intact for the next try.
                    lastSeenId = 0L
                    writeLastSeenId(0L)
                    seenIds.clear()
                    writeSeenIds("")
                }

                override fun showErrorMessage(errorCode: String?, errorMsg: String?) {
                    super.showErrorMessage(errorCode, errorMsg)
                    statusLiveData.postValue(Status.ERROR)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    statusLiveData.postValue(Status.ERROR)
                }
            })
    }

    /**
     * A never-saved fetch time reads as 0, which is never the same day as now, so the first call
     * on an account returns true.
     */
    fun shouldRefreshIds(): Boolean {
        return !DateUtils.isSameDay(readLastGetIdsTime(), System.currentTimeMillis())
                || readVideoIds().isBlank()
    }

    fun loadVideos() {
        statusLiveData.postValue(Status.LOADING)
        if (shouldRefreshIds()) {
            requestVideoIds()
        } else {
            // 使用本地缓存的id列表调用接口2
            fetchVideoList("", true)
        }
    }

    /**
     * 获取是否需要展示滑动引导
     */
    fun consumeSwipeGuide(): Boolean {
        // Reads the per-user flag, defaulting to true, and clears it on the first true read, so it
        // returns true once per user; this local value is separate from the swipeGuideShown field.
        val swipeGuideShown = PreferenceUtil.getBoolean(
            BaseApplication.getAppContext(),
            "${VIDEO_DATE_SWIPE_GUIDE}${AccountManager.getInstance().userId}", true
        )
        if (swipeGuideShown) {
            PreferenceUtil.put(
                BaseApplication.getAppContext(),
                "${VIDEO_DATE_SWIPE_GUIDE}${AccountManager.getInstance().userId}",
                false
            )
        }
        return swipeGuideShown
    }

    /**
     * Example: ids [A,B,C,D] with lastSeenId B give [C,D,A,B]; with D they give [A,B,C,D]; an id
     * not in the list, such as 0 after a reset, keeps the server order. currentIndex restarts
     * because positions now refer to the new order.
     */
    fun updateDisplayList() {
        displayList.clear()
        currentIndex = 0
        val index = originList.indexOfFirst {
            it.userId == lastSeenId
        }
        if (index >= 0) {
            val seant = originList.subList(0, index + 1)
            if (index + 1 < originList.size) {
                displayList.addAll(originList.subList(index + 1, originList.size))
            }
            displayList.addAll(seant)
        } else {
            displayList.addAll(originList)
        }
        videoListLiveData.postValue(displayList)
    }

    /**
     * Returns true only while the flag set by a fresh id list is on and the item shares its userId
     * with originList's last item; clearing the flag makes later passes return false.
     */
    fun isLastItemAt(position: Int): Boolean {
        val isLastItem =
            swipeGuideShown && displayList[position].userId == originList.last().userId
        if (isLastItem) {
            swipeGuideShown = false
        }
        return isLastItem
    }

    fun appendIfNearEnd(position: Int) {
        // On reaching the last position the list is appended to itself, so swiping loops; e.g.
        // size 4 at position 3 becomes size 8 holding the same entity objects twice.
        if (position >= displayList.size - 1) {
            displayList.addAll(displayList)
            videoListLiveData.postValue(displayList)
        }
    }

    fun resetEntityById(userId: Long) {
        // Resets every matching entry, since appendIfNearEnd can repeat an entity; only the first
        // match is posted as an item update, then the whole list is posted again.
        val list = displayList.filter { it.userId == userId }
        list.forEachIndexed { i, entity ->
            entity.friendButton = 0
            if (i == 0) {
                entityUpdateLiveData.postValue(entity)
            }
        }
        videoListLiveData.postValue(displayList)
    }

    fun sendIntroduce(userId: Long) {
        ZANetwork.getRequestManager().request(mService.introduce(userId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    if (!response.data.msg.isNullOrBlank()) {
                        ToastUtils.showToast(
                            BaseApplication.getAppContext(),
                            response.data.msg
                        )
                    }
                    val entity = displayList.firstOrNull {
                        it.userId == userId
                    }
                    if (entity != null) {
                        entity.introduceButton = 1
                        swipeItemLiveData.postValue(entity)
                        // The chat opened here uses matchmakerId, while addFriend opens it with
                        // userId.
                        ActivitySwitchUtils.openP2PChat(entity.matchmakerId, 10, null, null)
                    }
                    // Posted on every success, even when no entity in displayList matched.
                    ZAEvent.post(MessageEvents.UpdateMessageListAction())
                }

                override fun showErrorMessage(errorCode: String?, errorMsg: String?) {
                    super.showErrorMessage(errorCode, errorMsg)
                    // This error code opens the pay page with source 10092. addFriend uses 10091
                    // for the same code.
                    if (errorCode == "-982602") {
                        // Error code -982602 sets this order source and opens the pay page.
                        OrderSource.sourceCode = 10092
                        ActivitySwitchUtils.openPayRose()
                    }
                }
            })
    }

    /**
     * 接口2：请求视频列表数据
     */
    fun fetchVideoList(ids: String, needShuffle: Boolean) {
        // A blank ids string falls back to the cached id list; needShuffle true sends 0 and false
        // sends 1.
        ZANetwork.getRequestManager().request(
            mService.videoList(
                if (ids.isBlank()) readVideoIds() else ids,
                if (!needShuffle) 1 else 0
            )
        )
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<VideoDateEntity>>>() {

                override fun onSuccess(videolist: ZAResponse<ZAResponse.ListData<VideoDateEntity>>) {
                    // Replaced before the empty check, so an empty reply leaves originList empty
                    // while displayList still holds the previous items.
                    originList = (videolist.data.list)
                    if (originList.isEmpty()) {
                        showNoData()
                        return
                    }
                    updateDisplayList()
                    statusLiveData.postValue(Status.SUCCESS)
                }

                override fun showErrorMessage(errorCode: String?, errorMsg: String?) {
                    super.showErrorMessage(errorCode, errorMsg)
                    statusLiveData.postValue(Status.ERROR)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    statusLiveData.postValue(Status.ERROR)
                }
            })
    }

    fun loadVideoFromItem(item: VideoDateEntity) {
        statusLiveData.postValue(Status.LOADING)
        // Requests only this one user id with shuffle off; the result replaces originList like any
        // other fetch.
        fetchVideoList("${item.userId}", false)
    }

    /**
     * Out-of-range positions are ignored. Every valid position adds its id to seenIds, but
     * lastSeenId only follows positions at or past currentIndex; e.g. after position 5, going back
     * to 3 records that id yet keeps lastSeenId at position 5's id.
     */
    fun recordVisiblePosition(position: Int) {
        if (position < 0 || position >= displayList.size) {
            return
        }

        val visibleId = displayList[position].userId
        seenIds.add(visibleId)
        if (position >= currentIndex) {
            lastSeenId = visibleId
            currentIndex = position
        }
    }

    /**
     * Shared by the empty id list case and the empty entity list case.
     */
    fun showNoData() {
        ToastUtils.showToast(BaseApplication.getAppContext(), "暂无数据")
        statusLiveData.postValue(Status.ERROR)
    }

    /**
     * Progress is written to preferences only here, as the comma-joined string that init reads
     * back.
     */
    override fun onCleared() {
        super.onCleared()
        writeLastSeenId(lastSeenId)
        writeSeenIds(seenIds.joinToString(","))
    }

    /**
     * On success, sets friendButton to 1 on the first match and opens a chat with its userId;
     * error code -982602 sets order source 10091 and opens the pay page.
     */
    fun addFriend(userId: Long) {
        ZANetwork.getRequestManager().request(mService.addFriend(userId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    if (!response.data.msg.isNullOrBlank()) {
                        ToastUtils.showToast(
                            BaseApplication.getAppContext(),
                            response.data.msg
                        )
                    }
                    val entity = displayList.firstOrNull {
                        it.userId == userId
                    }
                    if (entity != null) {
                        entity.friendButton = 1
                        entityUpdateLiveData.postValue(entity)
                        ActivitySwitchUtils.openP2PChat(entity.userId, 10, null, null)
                    }
                }

                override fun showErrorMessage(errorCode: String?, errorMsg: String?) {
                    super.showErrorMessage(errorCode, errorMsg)
                    if (errorCode == "-982602") {
                        OrderSource.sourceCode = 10091
                        ActivitySwitchUtils.openPayRose()
                    }
                }
            })
    }
}
