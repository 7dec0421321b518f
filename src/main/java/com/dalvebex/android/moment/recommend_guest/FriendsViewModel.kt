/*
 * Loads a friends list one page at a time, and keyword search results, over the network and
 * publishes both through LiveData. refresh resets the page counter to 1, while loadMore keeps it.
 * Both go through loadFriends, whose success callback starts or extends the list in friends,
 * advances page and sets hasMore. searchFriends writes to the same friends LiveData but always
 * replaces its contents, so paged results and search results overwrite each other. A failure in
 * either request sets loadFailed to true.
 */
package com.dalvebex.android.moment.recommend_guest

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.base.util.ZAArray
import com.talreren.network.ZANetwork

class FriendsViewModel : ViewModel() {

    val friends = MutableLiveData<ZAArray<FriendEntity>>()
    val loadFailed = MutableLiveData<Boolean>()
    val hasMore = MutableLiveData<Boolean>()

    private val mService: FriendsService by lazy {
        ZANetwork.createService(FriendsService::class.java)
    }

    /**
     * The next page to request. It advances only after a successful first page or a non-empty
     * later page, so a failed or empty loadMore asks for the same page again.
     */
    private var page = 1

    fun refresh() {
        page = 1
        loadFriends()
    }

    fun loadMore() {
        loadFriends()
    }

    private fun loadFriends() {
        ZANetwork.getRequestManager().request(mService.getListRelationship(page, 20, 3))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<FriendEntity>>>() {

                    override fun onSuccess(response: ZAResponse<ZAResponse.ListData<FriendEntity>>) {
                        // Beyond the first page, an empty result means there is nothing more to load
                        if (page == 1 || !response.data.list.isNullOrEmpty()) {
                            // Page one starts a new list and later pages append to the current one,
                            // then the value is reassigned so observers are notified.
                            val array = if (page == 1) ZAArray<FriendEntity>() else friends.value ?: ZAArray()
                            array.addAll(response.data.list)
                            friends.value = array

                            // Example: refresh gets 15 items on page 1, so page becomes 2 and
                            // hasMore is true. An empty page 2 then sets hasMore to false and
                            // leaves page at 2. An empty page 1 still sets hasMore to true.
                            page++
                            hasMore.value = true

                        } else {
                            hasMore.value = false
                        }
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        // loadFailed is only ever set to true here and in onError, never back to
                        // false.
                        loadFailed.value = true
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        loadFailed.value = true
                    }
                })
    }

    fun searchFriends(keyword: String?) {
        ZANetwork.getRequestManager().request(mService.searchFriend(keyword))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<FriendEntity>>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.ListData<FriendEntity>>) {
                        // A search always builds a new array. A null data or list gives an empty
                        // array, which observers see as no results.
                        val array = ZAArray<FriendEntity>()
                        array.addAll(response.data?.list ?: emptyList())
                        friends.value = array
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        loadFailed.value = true
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        loadFailed.value = true
                    }
                })
    }
}
