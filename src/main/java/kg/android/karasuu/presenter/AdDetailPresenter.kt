/*
 * Fetches one ad by id: getAdDetail passes the id and this presenter as listener to the ads
 * repository, whose callback forwards the Ad to the view's setAdDetail.
 */
package kg.android.karasuu.presenter

import kg.android.karasuu.model.Ad
import kg.android.karasuu.repository.AdsRepository

class AdDetailPresenter(private val view : MVPContract.AdDetailView) : MVPContract.AdDetailPresenter, MVPContract.OnAdDetailGetListener {

    private val adsRepository : MVPContract.AdsRepository= AdsRepository()

    override fun getAdDetail(ad_id: String) {
        adsRepository.getAdDetail(ad_id, this)
    }

    override fun onAdDetailsGetFinished(ad: Ad) {
      view.setAdDetail(ad)
    }
}
