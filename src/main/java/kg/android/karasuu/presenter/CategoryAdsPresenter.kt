/*
 * Loads ads within one category in three modes, plain, searched and sorted, each sent to the ads
 * repository with this presenter as listener. Each mode has its own callback that forwards the
 * AdsResponse to the matching view method, so the view can tell which kind of request a response
 * answers.
 */
package kg.android.karasuu.presenter

import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.repository.AdsRepository

class CategoryAdsPresenter(private val view : MVPContract.CategoryAdsView) : MVPContract.CategoryAdsPresenter,
    MVPContract.OnCategoryAdsGetListener,MVPContract.OnSearchAdsGetListener,
    MVPContract.OnSortedAdsGetListener{

    val adsRepository:MVPContract.AdsRepository = AdsRepository()

    override fun getCategoryAds(category_id: String, page: Int) {
        adsRepository.getCategoryAds(category_id, page, this)
    }

    override fun getSearchedAds(category_id: String, search: String, page: Int) {
        adsRepository.getSearchedCategoryAds(category_id,search,page,this)
    }

    /**
     * No check is made here on category_id, asc_or_desc or page; they go to the repository exactly
     * as given.
     */
    override fun getSortedAds(category_id: String, asc_or_desc: String, page: Int) {
        adsRepository.getSortedCategoryAds(category_id,asc_or_desc,page,this)
    }

    override fun onCategoryAdsGetFinished(adsResponse: AdsResponse) {
        view.initCategoryAds(adsResponse)
    }

    override fun onSearchAdsGetFinished(adsResponse: AdsResponse) {
        view.initSearchedAds(adsResponse)
    }

    override fun onSortedAdsGetFinished(adsResponse: AdsResponse) {
        view.initSortedAds(adsResponse)
    }
}
