/*
 * Keeps the moment list for one feed type and merges moment and banner results into itemsLiveData.
 * reload starts a moment load and a banner load; each callback stores its data, increments page
 * and calls rebuildList, which stays silent until two callbacks have come in and a moment callback
 * has set isLoaded. refresh repeats only the moment load.
 */
package com.dalvebex.android.moment.friends_latest

import com.dalvebex.android.moment.base.BaseMomentViewModel
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.NoMomentEntity
import com.dalvebex.android.moment.repository.BannerRepository
import com.dalvebex.android.moment.repository.FriendsMomentRepository
import com.dalvebex.android.moment.repository.LatestMomentRepository

class FriendsLatestViewModel(private val momentType: Int) : BaseMomentViewModel() {
    //已加载
    var isLoaded = false




    /**
     * Counts finished moment and banner callbacks; reload does not reset it, so once it reaches 2
     * every later callback rebuilds at once.
     */
    @Volatile
    var page = 0 //已完成的加载次数,达到2次才重建列表
        private set




    private val mFriendsRepository by lazy { FriendsMomentRepository() }
    private val mLatestRepository by lazy { LatestMomentRepository() }
    private val bannerRepository = BannerRepository()

    //广告数据
    var banner: MomentBannerListEntity? = null
        private set

    fun refresh() {
        if (isLatestType()) {
            // With momentType 2 the friends repository is used; any other type uses the latest
            // repository.
            loadFriendsMoments(false)
        } else {
            loadLatestMoments(false)
        }
    }

    fun reload() {
        // Cleared so that a banner result arriving before the moments cannot publish itemList.
        isLoaded = false
        if (isLatestType()) {
            loadFriendsMoments(true)
            loadBanners(8)
        } else {
            loadLatestMoments(true)
            loadBanners(9)
        }
    }

    private fun loadFriendsMoments(isReload: Boolean) {
        mFriendsRepository.loadFriendsMoments(isReload) { data, loading, hasMore ->
            moments.clear()
            moments.addAll(data)
            loadingLiveData.value = loading
            setHasMore(hasMore)
            isLoaded = true
            page += 1
            rebuildList()
        }
    }

    //加载最新动态数据
    private fun loadLatestMoments(isReload: Boolean) {
        mLatestRepository.loadLatestMoments(isReload) { data, loading, hasMore ->
            moments.clear()
            moments.addAll(data)
            loadingLiveData.value = loading
            setHasMore(hasMore)
            isLoaded = true
            page += 1
            rebuildList()
        }
    }



    //重建列表
    fun rebuildList() {
        // Example: after the first reload, the first callback leaves page at 1 and returns here;
        // the second makes it 2 and builds the list.
        if (page < 2) return
        itemList.clear()
        //调整List,加入NoMomentEntity
        if (moments.isEmpty()) {
            itemList.add(NoMomentEntity(hasMore))
        } else {
            itemList.addAll(moments)
        }
        //根据是否有Banner,显示banner
        val bannerEmpty = banner?.list.isNullOrEmpty()
        if (bannerEmpty.not()) {
            // The banner goes at index 0, ahead of the moments or the NoMomentEntity placeholder.
            itemList.add(0, banner!!)
        }
        if (isLoaded) {
            itemsLiveData.value = itemList
        }
    }

    fun setMoments(data: List<MomentFullEntity>) {
        moments.clear()
        moments.addAll(data)
        rebuildList()
    }

    /**
     * This parameter shadows the momentType field; reload passes 8 or 9.
     */
    private fun loadBanners(momentType: Int) {
        bannerRepository.loadBanners(momentType) {
            banner = it
            page += 1
            rebuildList()
        }
    }

    fun isBannerEmpty(): Boolean {
        return banner?.list.isNullOrEmpty()
    }


    fun isLatestType(): Boolean {
        return momentType == 2
    }
}
