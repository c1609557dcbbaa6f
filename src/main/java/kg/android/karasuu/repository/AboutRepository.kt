/*
 * Turns each of three info requests into an ApiRequest call whose body, on success, goes to the
 * matching listener. No onFailed is given, so on failure the outcome is only logged and the
 * listener is not called.
 */
package kg.android.karasuu.repository

import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.service.ApiRequest

class AboutRepository : MVPContract.AboutRepository {

    override fun getInfo(listener: MVPContract.OnInfoGetListener) {
        ApiRequest().getInfo(listenerCallback { listener.onInfoGetFinished(it) })
    }

    override fun getAdvertise(listener: MVPContract.OnAdvertiseGetListener) {
        ApiRequest().getAdvertise(listenerCallback { listener.onAdvertiseGetFinished(it) })
    }

    override fun getWhatsApp(listener: MVPContract.OnWhatsAppGetListener) {
        ApiRequest().getWhatsApp(listenerCallback { listener.onWhatsAppGetFinished(it) })
    }
}
