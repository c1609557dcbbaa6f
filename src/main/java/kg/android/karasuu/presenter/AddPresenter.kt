/*
 * Loads the advertise content from the about repository with itself as listener, then
 * onAdvertiseGetFinished hands the Advertise to the view's setInfo.
 */
package kg.android.karasuu.presenter

import kg.android.karasuu.model.Advertise
import kg.android.karasuu.repository.AboutRepository

class AddPresenter(private val view:MVPContract.AddView) : MVPContract.AddPresenter, MVPContract.OnAdvertiseGetListener {

    val aboutRepository:MVPContract.AboutRepository= AboutRepository()

    override fun getAdvertise() {
        aboutRepository.getAdvertise(this)
    }

    override fun onAdvertiseGetFinished(advertise: Advertise) {
        view.setInfo(advertise)
    }
}
