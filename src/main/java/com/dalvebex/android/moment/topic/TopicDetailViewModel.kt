/*
 * Loads one topic's moments through HotMomentRepository and publishes them for the activity.
 * loadTopic stores topicId and starts a refresh, and later pages reuse that id. Each repository
 * callback replaces moments, sets hasMore and loadingLiveData, then updateDisplayList copies
 * moments into itemList and emits it. When there are no moments, a NoMomentEntity placeholder is
 * emitted instead. Topic details go to topicLiveData.
 */
package com.dalvebex.android.moment.topic

import androidx.lifecycle.MutableLiveData
import com.dalvebex.android.moment.base.BaseMomentViewModel
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.NoMomentEntity
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.repository.HotMomentRepository

class TopicDetailViewModel : BaseMomentViewModel() {

    var topicId: Long = 0L

    private val hotMomentRepository: HotMomentRepository = HotMomentRepository(true)

    val topicLiveData: MutableLiveData<TopicEntity> = MutableLiveData()

    /**
     * 当前可视的item位置，加载下页
     */
    fun loadMoreIfNeeded(visibleItemPosition: Int) {
        // For example, with 20 items, positions 15 to 20 trigger a next-page load, while positions
        // 0 and 21 do not.
        if (shouldLoadMore(visibleItemPosition)) {
            reloadTopicMoments()
        }
    }

    fun reloadTopicMoments() {
        loadTopicMoments(false)
    }

    fun updateDisplayList() {
        itemList.clear()
        if (moments.isEmpty()) {
            // The placeholder carries hasMore, so the list still has one item when there are no
            // moments.
            itemList.add(NoMomentEntity(hasMore))
        } else {
            itemList.addAll(moments)
        }
        itemsLiveData.value = itemList
    }

    fun replaceMoments(data: ArrayList<MomentFullEntity>) {
        moments.clear()
        moments.addAll(data)
        updateDisplayList()
    }

    fun addMoment(item: MomentFullEntity) {
        moments.add(item)
        updateDisplayList()
    }

    fun loadTopic(topicId: Long) {
        this.topicId = topicId
        loadTopicMoments(true)
    }

    fun loadTopicMoments(isRefresh: Boolean) {
        // Each callback replaces this.moments with the list it receives. hasNextPage feeds
        // loadingLiveData and hasMore feeds the placeholder.
        hotMomentRepository.loadHotMoments(topicId, isRefresh, callback = { moments, hasNextPage, hasMore ->
            this.moments.clear()
            this.moments.addAll(moments)
            this.hasMore = hasMore
            loadingLiveData.value = hasNextPage
            updateDisplayList()
        }, onTopic = {
            topicLiveData.value = it
        })
    }

    /**
     * Searches itemList rather than moments, so the index matches adapter positions. It returns -1
     * when the id is absent or only the placeholder is shown.
     */
    fun indexOfMoment(momentId: Long): Int {
        for ((index, item) in itemList.withIndex()) {
            if (item is MomentFullEntity && item.momentID == momentId) {
                return index
            }
        }
        return -1
    }

    fun shouldLoadMore(position: Int): Boolean {
        val size = itemList.size
        return position in 1..size && position + 5 >= size
    }

}
