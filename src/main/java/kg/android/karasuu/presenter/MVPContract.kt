/*
 * Declares the contracts tying views, presenters and repositories together in a callback style. A
 * view calls its presenter, the presenter calls a repository and passes a listener, and the
 * repository reports back through that listener's Finished method, which the presenter relays to
 * the view. Repository methods return Unit, so results travel only through the listeners.
 */
package kg.android.karasuu.presenter

import java.util.ArrayList

import kg.android.karasuu.model.Ad
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.model.Advertise
import kg.android.karasuu.model.Category
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.model.Information
import kg.android.karasuu.model.WhatsApp

interface MVPContract{

    /**
     * Serves three separate lookups, each with its own listener type, so a presenter implements
     * only the callback it needs.
     */
    interface AboutRepository{



        fun getInfo(listener: OnInfoGetListener)
        fun getAdvertise(listener: OnAdvertiseGetListener)

        fun getWhatsApp(listener: OnWhatsAppGetListener)

    }

    /**
     * Every ads query takes a listener for its result; page is a plain Int with no range stated
     * here, and the all-ads and per-category forms of search and sort share one listener type
     * each.
     */
    interface AdsRepository{

        fun getAllAds(listener: OnAdsGetListener)


        fun getPageAds(page:Int,listener: OnPageAdsGetListener)

        fun getAdDetail(ad_id:String,listener: OnAdDetailGetListener)

        fun getSearchedAds(search: String, page: Int, listener: OnSearchAdsGetListener)
        fun getSearchedCategoryAds(category_id: String,search: String, page: Int, listener: OnSearchAdsGetListener)

        fun getCategoryAds(category_id: String,page: Int,listener: OnCategoryAdsGetListener)

        fun getSortedAds(asc_or_desc:String, page: Int, listener: OnSortedAdsGetListener)
        fun getSortedCategoryAds(category_id: String,asc_or_desc:String, page: Int, listener: OnSortedAdsGetListener)

    }

    interface UserRepository{
        /**
         * The only repository method with no listener and a nullable argument, so callers get no
         * result back.
         */
        fun createFCM(fcmCreate:FCMCreate?)
    }


    interface CategoriesRepository{

        fun getCategories(listener: OnCategoriesGetListener)
    }




    interface OnAdDetailGetListener{
        fun onAdDetailsGetFinished(ad:Ad)
    }

    interface OnInfoGetListener{
        fun onInfoGetFinished(info:Information)
    }

    interface OnWhatsAppGetListener{
        fun onWhatsAppGetFinished(whatsApp:WhatsApp)
    }

    interface OnAdvertiseGetListener{
        fun onAdvertiseGetFinished(advertise:Advertise)
    }


    interface OnCategoriesGetListener{
        fun onCategoriesGetFinished(categories: ArrayList<Category>)
    }


    interface OnAdsGetListener{
        fun onAdsGetFinished(adsResponse: AdsResponse)
    }

    /**
     * The one listener with a failure callback; implementers must handle both outcomes.
     */
    interface OnPageAdsGetListener{
        fun onPageAdsGetFinished(adsResponse: AdsResponse)
        fun onPageAdsGetFailed()
    }


    interface OnSearchAdsGetListener{
        fun onSearchAdsGetFinished(adsResponse: AdsResponse)
    }

    interface OnCategoryAdsGetListener{
        fun onCategoryAdsGetFinished(adsResponse: AdsResponse)
    }


    interface OnSortedAdsGetListener{
        fun onSortedAdsGetFinished(adsResponse: AdsResponse)
    }


    interface AboutUsPresenter{
        fun getAboutText()
    }

    /**
     * Listener callbacks receive non-null models while view methods accept nullable ones, so views
     * must handle null even though the presenters here pass non-null values.
     */
    interface AboutUsView{
        fun initInfo(info:Information?)
    }


    interface AdDetailPresenter{
        fun getAdDetail(ad_id:String)
    }

    interface AdDetailView{
        fun setAdDetail(ad:Ad?)
    }




    interface AddPresenter{
        fun getAdvertise()
    }

    interface AddView{
        fun setInfo(info:Advertise?)

    }





    interface CategoryAdsPresenter{
        fun getCategoryAds(category_id:String,page: Int)
        fun getSearchedAds(category_id: String,search:String,page: Int)
        fun getSortedAds(category_id: String,asc_or_desc: String,page: Int)

    }

    /**
     * Three separate init methods let one screen receive plain, searched and sorted results
     * through distinct entry points.
     */
    interface CategoryAdsView{
        fun initCategoryAds(adsResponse: AdsResponse?)
        fun initSearchedAds(adsResponse: AdsResponse?)
        fun initSortedAds(adsResponse: AdsResponse?)
    }




    interface CategoriesPresenter{
        fun getCategories()
    }

    interface CategoriesView{
        fun initCategories(categories: ArrayList<Category>?)
    }





    /**
     * Carries only the WhatsApp lookup.
     */
    interface MainPresenter{
        fun getWhatsApp()
    }

    interface MainView{
        fun initWhatsApp(whatsapp: WhatsApp?)
    }




    interface ClientMainPresenter{
        fun getCategories()
        fun getAllAds()
        fun getPageAds(page: Int)
        fun getSearchedAds(search: String,page: Int)
        fun getSortedAds(asc_or_desc:String,page: Int)
        fun createFCM(fcmCreate: FCMCreate)

    }

    /**
     * setAdsFailed is the only view method without a payload; it pairs with onPageAdsGetFailed.
     */
    interface ClientMainView{
        fun initCategories(categories: ArrayList<Category>?)
        fun initAllAds(adsResponse: AdsResponse?)

        fun setAdsFailed()
        fun initSearchedAds(adsResponse: AdsResponse?)
        fun initSortedAds(adsResponse: AdsResponse?)
     }
}
