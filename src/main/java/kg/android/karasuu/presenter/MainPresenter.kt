/*
 * Requests WhatsApp data from the about repository with itself as listener and passes the WhatsApp
 * model from the callback to the view's initWhatsApp.
 */
package kg.android.karasuu.presenter

import kg.android.karasuu.model.WhatsApp
import kg.android.karasuu.repository.AboutRepository

class MainPresenter(private val view:MVPContract.MainView) : MVPContract.MainPresenter, MVPContract.OnWhatsAppGetListener {

    val aboutRepository:MVPContract.AboutRepository= AboutRepository()

    override fun getWhatsApp() {
        aboutRepository.getWhatsApp(this)
    }

    override fun onWhatsAppGetFinished(whatsApp: WhatsApp) {
        view.initWhatsApp(whatsApp)
    }
}
