/*
 * Drives the main client screen: it asks the ads, categories and user repositories for data,
 * acting as listener for each, and routes every callback to the view. The first ads load and later
 * page loads both end in the view's initAllAds, while search and sort results go to their own view
 * methods. Only page loading has a failure path, which calls setAdsFailed.
 */
package kg.android.karasuu.presenter

import java.util.ArrayList

import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.model.Category
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.repository.AdsRepository
import kg.android.karasuu.repository.CategoriesRepository
import kg.android.karasuu.repository.UserRepository

class ClientMainPresenter(private val view : MVPContract.ClientMainView) : MVPContract.ClientMainPresenter,MVPContract.OnCategoriesGetListener,MVPContract.OnAdsGetListener,MVPContract.OnSortedAdsGetListener,MVPContract.OnSearchAdsGetListener,MVPContract.OnPageAdsGetListener{

    val adsRepository:MVPContract.AdsRepository=AdsRepository()
    val categoriesRepository:MVPContract.CategoriesRepository=CategoriesRepository()
    val userRepository:MVPContract.UserRepository=UserRepository()

    override fun onCategoriesGetFinished(categories: ArrayList<Category>) {
        view.initCategories(categories)
    }

    /**
     * getAllAds takes no page number, yet its result reaches the view through initAllAds just as
     * page results do.
     */
    override fun onAdsGetFinished(adsResponse: AdsResponse) {
        view.initAllAds(adsResponse)
    }

    override fun getAllAds() {
        adsRepository.getAllAds(this)
    }

    override fun getCategories() {
        categoriesRepository.getCategories(this)
    }

    override fun getPageAds(page: Int) {
        adsRepository.getPageAds(page,this)
    }

    override fun getSearchedAds(search: String, page: Int) {
        adsRepository.getSearchedAds(search, page, this)
    }

    override fun getSortedAds(asc_or_desc: String, page: Int) {
        adsRepository.getSortedAds(asc_or_desc, page, this)
    }

    /**
     * No listener is passed, so nothing about createFCM ever comes back to the view.
     */
    override fun createFCM(fcmCreate: FCMCreate) {
        userRepository.createFCM(fcmCreate)
    }

    override fun onSearchAdsGetFinished(adsResponse: AdsResponse) {
        view.initSearchedAds(adsResponse)
    }

    override fun onSortedAdsGetFinished(adsResponse: AdsResponse) {
        view.initSortedAds(adsResponse)
    }

    /**
     * The only failure callback in this class; search and sort requests have no failed
     * counterpart, so their errors never reach the view from here.
     */
    override fun onPageAdsGetFailed() {
        view.setAdsFailed()
    }

    override fun onPageAdsGetFinished(adsResponse: AdsResponse) {
        view.initAllAds(adsResponse)
    }


}
