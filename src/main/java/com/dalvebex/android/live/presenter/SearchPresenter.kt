/*
 * Sends a search for the given text and keeps a loading indicator up while the request runs. The
 * indicator is shown in onStart and hidden in each of the three closing callbacks, so whichever
 * way the request ends it is cleared. Only success reaches the view; errors are left to the base
 * callback's handling.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.SearchResultList
import com.dalvebex.android.live.service.SearchService
import com.dalvebex.android.live.view.SearchView
import com.talreren.base.util.LoadingManager
import com.talreren.network.ZANetwork

class SearchPresenter(private val view: SearchView) {
    /**
     * Created as soon as the presenter is constructed, not lazily.
     */
    private val searchService = ZANetwork.createService(SearchService::class.java)

    fun search(content: String) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(searchService.search(content))
                .callback(object : ZANetworkCallback<ZAResponse<SearchResultList>>() {
                    // super.onStart() runs first so the base callback's start handling is kept
                    // before loading appears.
                    override fun onStart() {
                        super.onStart()
                        LoadingManager.showLoading(view.context)
                    }

                    // Loading is hidden before the results are handed to the view.
                    override fun onSuccess(response: ZAResponse<SearchResultList>) {
                        LoadingManager.hideLoading(view.context)
                        view.showSearchResult(response.data)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        // The base handling runs before the indicator is hidden; the view gets no
                        // separate error call.
                        super.showErrorMessage(errorCode, errorMessage)
                        LoadingManager.hideLoading(view.context)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        LoadingManager.hideLoading(view.context)
                    }
                })
    }

}
