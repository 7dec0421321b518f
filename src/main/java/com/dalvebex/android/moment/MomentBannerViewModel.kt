/*
 * Holds the scrolling banner list for the moment page: request launches a coroutine in
 * viewModelScope that asks BannerRepository for the given module's banners and sets the result on
 * bannerLiveData.
 */
package com.dalvebex.android.moment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.repository.BannerRepository
import kotlinx.coroutines.launch

/**
 * 动态页滚动广告
 */
class MomentBannerViewModel : ViewModel() {

    val bannerLiveData = MutableLiveData<MomentBannerListEntity>()

    private  var repository  = BannerRepository()


     fun request(module :Int){
         viewModelScope.launch {
             repository.loadBanners(module) {
                 bannerLiveData.value = it
             }
         }
    }

}
