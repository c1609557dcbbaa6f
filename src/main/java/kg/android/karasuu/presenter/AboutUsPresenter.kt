/*
 * Asks the about repository for information, passing itself as listener, and onInfoGetFinished
 * hands the result straight to the view's initInfo.
 */
package kg.android.karasuu.presenter

import kg.android.karasuu.model.Information
import kg.android.karasuu.repository.AboutRepository

class AboutUsPresenter(private val view:MVPContract.AboutUsView) : MVPContract.AboutUsPresenter, MVPContract.OnInfoGetListener {

    val aboutRepository:MVPContract.AboutRepository= AboutRepository()

    override fun getAboutText() {
        aboutRepository.getInfo(this)
    }

    override fun onInfoGetFinished(info: Information) {
        view.initInfo(info)
    }
}
