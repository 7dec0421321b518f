/*
 * Holds a paged recommendation feed. saveRecommendIds queues ids without repeating ones already
 * queued. getCacheKey copies the next page of up to ten ids into currentPageIds and joins them
 * with commas. setRecommendList appends the fetched entities and then drops that copied page from
 * the queue. Call getCacheKey before setRecommendList, or the removal works from a stale page.
 */
package com.dalvebex.android.recommend.model

import com.dalvebex.android.recommend.contract.IRecommendContract
import com.dalvebex.android.recommend.entity.RecommentBaseEntity
import com.dalvebex.android.recommend.entity.RecommentEmptyEntity
import com.dalvebex.android.recommend.entity.RecommentEntity
import kotlin.math.min

class RecommendModel : IRecommendContract.IModel {
    /**
     * Returned directly by getRecommendList, so callers see later appends and clears.
     */
    private val mData = mutableListOf<RecommentBaseEntity>()
    private val recommendIds = mutableListOf<String>()
    private val currentPageIds = mutableListOf<String>()

    /**
     * 缓存失效时长
     */
    private var cacheDuration: Long = 0L

    /**
     * 上一次加载的时间
     */
    private var lastLoadTime: Long = 0L

    override fun getRecommendList(): List<RecommentBaseEntity> {
        return mData
    }

    override fun clearCache() {
        mData.clear()
    }

    override fun loadMore() {
        recommendIds.clear()
    }

    override fun hasMore(): Boolean {
        return recommendIds.isEmpty()
    }

    /**
     * With 25 queued ids, the first 10 become currentPageIds and the key is those ten joined with
     * commas; the queue itself is not shortened here.
     */
    override fun getCacheKey(): String? {
        return if (hasMore()) {
            ""
        } else {
            currentPageIds.clear()
            currentPageIds.addAll(recommendIds.subList(0, min(recommendIds.size, 10)))
            currentPageIds.joinToString(separator = ",")
        }
    }

    /**
     * 缓存的推荐ID不足一页数据
     * 或者缓存超时失效
     */
    override fun isLoading() = if (recommendIds.size < 10) {
        true
    } else if (cacheDuration > 0 && (System.currentTimeMillis() - lastLoadTime > cacheDuration)) {
        true
    } else {
        false
    }

    override fun isEmpty(): Boolean {
        if (mData.isEmpty()) {
            return true
        }
        if (mData.size == 1 && mData[0] is RecommentEmptyEntity) {
            return true
        }
        return false
    }

    override fun setRecommendList(datas: List<RecommentEntity>) {
        mData.addAll(datas)
        val tempIds = mutableListOf<String>()
        recommendIds.forEach {
            if (!currentPageIds.contains(it)) {
                tempIds.add(it)
            }
        }
        recommendIds.clear()
        recommendIds.addAll(tempIds)
    }

    override fun saveRecommendIds(ids: List<String>, cacheDuration: Long) {
        val tempIds = mutableListOf<String>()
        ids.forEach {
            // Checks only against ids already queued, so a repeat inside ids itself is added
            // twice.
            if (!recommendIds.contains(it)) {
                tempIds.add(it)
            }
        }
        recommendIds.addAll(tempIds)
        this.cacheDuration = cacheDuration
        lastLoadTime = System.currentTimeMillis()
    }
}
