/*
 * Maps each ads query of the presenter to one ApiRequest call, wrapping the listener in
 * listenerCallback so that a response with a body reaches the matching finished method. Each call
 * builds a new ApiRequest and returns at once, and the result arrives later through the callback.
 * Plain and category searches share OnSearchAdsGetListener, and plain and category sorting share
 * OnSortedAdsGetListener, so the callback alone does not tell them apart.
 */
package kg.android.karasuu.repository

import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.service.ApiRequest

class AdsRepository : MVPContract.AdsRepository {

    override fun getAllAds(listener: MVPContract.OnAdsGetListener) {
        ApiRequest().getAllAds(listenerCallback { listener.onAdsGetFinished(it) })
    }

    // The only call with a failure path: the view hides its page spinner.
    override fun getPageAds(page: Int, listener: MVPContract.OnPageAdsGetListener) {
        // listener::onPageAdsGetFailed is passed as onFailed, so both an unsuccessful response and
        // a failed call reach it.
        ApiRequest().getPageAds(page, listenerCallback(listener::onPageAdsGetFailed) { listener.onPageAdsGetFinished(it) })
    }

    override fun getAdDetail(ad_id: String, listener: MVPContract.OnAdDetailGetListener) {
        ApiRequest().getAdDetail(ad_id, listenerCallback { listener.onAdDetailsGetFinished(it) })
    }

    override fun getSearchedAds(search: String, page: Int, listener: MVPContract.OnSearchAdsGetListener) {
        ApiRequest().getSearchedAds(search, page, listenerCallback { listener.onSearchAdsGetFinished(it) })
    }

    override fun getSearchedCategoryAds(category_id: String, search: String, page: Int, listener: MVPContract.OnSearchAdsGetListener) {
        ApiRequest().getSearchedCategoryAds(category_id, search, page, listenerCallback { listener.onSearchAdsGetFinished(it) })
    }

    override fun getCategoryAds(category_id: String, page: Int, listener: MVPContract.OnCategoryAdsGetListener) {
        ApiRequest().getAdsByCategory(category_id, page, listenerCallback { listener.onCategoryAdsGetFinished(it) })
    }

    /**
     * asc_or_desc is passed on as given; CategoryAdsFragment sends "asc" or "desc".
     */
    override fun getSortedAds(asc_or_desc: String, page: Int, listener: MVPContract.OnSortedAdsGetListener) {
        ApiRequest().getSortedAds(asc_or_desc, page, listenerCallback { listener.onSortedAdsGetFinished(it) })
    }

    override fun getSortedCategoryAds(category_id: String, asc_or_desc: String, page: Int, listener: MVPContract.OnSortedAdsGetListener) {
        ApiRequest().getSortedCategoryAds(category_id, asc_or_desc, page, listenerCallback { listener.onSortedAdsGetFinished(it) })
    }
}
