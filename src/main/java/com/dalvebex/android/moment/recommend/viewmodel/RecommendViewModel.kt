/*
 * Builds the recommend feed from three async loads: banners, topics and hot moments. A fourth
 * load, the header topics, goes straight to topicsLiveData. Each of the three loads bumps
 * loadStage and calls publishMoments, which does nothing until loadStage reaches 3. It then
 * rebuilds itemList and posts it only once moments have arrived. startLoading resets both flags
 * and starts every load, while refresh and replaceMoments reuse the banners and topics already
 * held.
 */
package com.dalvebex.android.moment.recommend.viewmodel

import androidx.lifecycle.MutableLiveData
import com.dalvebex.android.moment.base.BaseMomentViewModel
import com.dalvebex.android.moment.entity.HotTopicListEntity
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.NoMomentEntity
import com.dalvebex.android.moment.entity.TopicEntity
import com.dalvebex.android.moment.repository.BannerRepository
import com.dalvebex.android.moment.repository.HotMomentRepository
import com.dalvebex.android.moment.repository.HotTopicRepository

/** 首页推荐：加载banner、话题和广场动态 */
class RecommendViewModel : BaseMomentViewModel() {
    private val bannerRepository = BannerRepository()
    private val hotTopicRepository = HotTopicRepository()
    private val hotMomentRepository = HotMomentRepository(true)
    private var banners: MomentBannerListEntity? = null
    private var headerTopics: HotTopicListEntity? = null
    /**
     * Counts finished loads since startLoading. Each refresh raises it past 3, so the
     * publishMoments gate stays open.
     */
    @Volatile
    private var loadStage = 0
    /**
     * Only the moments callback sets this flag, and it controls whether the rebuilt list is
     * posted.
     */
    private var hostMomentsReady = false
    var topicsLiveData = MutableLiveData<ArrayList<TopicEntity>>()

    /** 加载banner */
    fun getBanners() {
        bannerRepository.loadBanners(1) {
            banners = it
            loadStage += 1
            publishMoments()
        }
    }

    /** 加载顶部话题 */
    fun getHeaderTopic() {
        hotTopicRepository.request(0) {
            // A null or empty list leaves the previous topicsLiveData value untouched.
            if (it.list?.isNotEmpty() == true) {
                topicsLiveData.value = it.list
            }
        }
    }

    /** 加载话题 */
    fun getTopics() {
        hotTopicRepository.request(1) {
            headerTopics = it
            loadStage+=1
            publishMoments()
        }
    }

    /** banner数据是否为空 */
    fun isBannersEmpty(): Boolean {
        // True when banners, or its list, is null or empty.
        return banners?.list?.isEmpty() != false
    }

    /** 话题数据是否为空 */
    fun isHeaderTopicsEmpty(): Boolean = headerTopics?.list?.isNotEmpty() != true

    fun refresh() {
        getHostMoments(false)
    }

    /** 加载广场动态 */
    fun getHostMoments(isInitLoad: Boolean) {
        // Moments are replaced, not appended, and loadType goes to loadingLiveData.
        hotMomentRepository.loadHotMoments(0, isInitLoad, { momentsData, loadType, hasMoreData ->
            getMoments().clear()
            getMoments().addAll(momentsData)
            loadingLiveData.value = loadType
            setHasMore(hasMoreData)
            loadStage++
            hostMomentsReady = true
            publishMoments()
        })
    }

    /**
     * Takes effect in the list only after a full load has passed the loadStage gate.
     */
    fun replaceMoments(data: List<MomentFullEntity>) {
        getMoments().clear()
        getMoments().addAll(data)
        publishMoments()
    }

    fun publishMoments() {
        // banner、话题和动态都返回后再组装列表
        if (loadStage < 3) return
        itemList.clear()
        if (getMoments().isEmpty()) {
            itemList.add(NoMomentEntity(hasMore))
        } else {
            itemList.addAll(getMoments())
        }
        // 列表足够长时话题数据放在第三个位置
        if (itemList.size > 2 && !isHeaderTopicsEmpty()) {
            itemList.add(2, headerTopics!!)
        }
        if (!isBannersEmpty()) {
            itemList.add(0, banners!!)
        }
        if (hostMomentsReady) {
            itemsLiveData.value = itemList
        }
    }

    /** 重置加载状态并加载数据 */
    fun startLoading() {
        // Zeroing the counter makes publishMoments wait for fresh results from all three loads.
        loadStage = 0
        hostMomentsReady = false
        getBanners()
        getHostMoments(true)
        getTopics()
        getHeaderTopic()
    }

}
