/*
 * Wraps the Retrofit client for the ads backend and gives one method per endpoint, each of which
 * only enqueues the matching ApiService call with the caller's callback. Construction does all the
 * setup. The base URL is read once, a lenient Gson with a yyyy-MM-dd date format is set as the
 * converter, and the service proxy is created from it. Nothing is shared across instances, so each
 * new ApiRequest rebuilds the whole client. Results arrive asynchronously through the callback,
 * and no method blocks or returns data.
 */
package kg.android.karasuu.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kg.android.karasuu.model.Ad
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.model.Advertise
import kg.android.karasuu.model.Category
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.model.Information
import kg.android.karasuu.model.WhatsApp
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiRequest {

    // URL of the operations; the system property "karasuu.api.url" points it at another server
    val API_URL = System.getProperty("karasuu.api.url", "http://203.0.113.10/api/")

    // Tag of the application
    val TAG = "AppRequests"

    // Create the gson instance
    private val gson = GsonBuilder()
        .setLenient()
        .setDateFormat("yyyy-MM-dd")
        .create();

    // Creating a retrofit builder
    private val retrofitBuilder = Retrofit.Builder()
        .baseUrl(API_URL)
        .addConverterFactory(GsonConverterFactory.create(gson));

    // Build retrofit
    val retrofit = retrofitBuilder.build();

    // Create the API service
    private val service = retrofit.create(ApiService::class.java);

    fun getAllAds(callback: Callback<AdsResponse>) {
        service.getAllAds().enqueue(callback)
    }

    /**
     * The page number goes out as the page query parameter, so page 2 requests
     * ads/with_pagination?page=2.
     */
    fun getPageAds(page: Int, callback: Callback<AdsResponse>){
        service.getPageAds(page).enqueue(callback)
    }

    fun getCategories(callback: Callback<ArrayList<Category>>) {
        service.getCategories().enqueue(callback)
    }

    fun getAdsByCategory(category_id: String, page: Int, callback: Callback<AdsResponse>){
        service.getAdsByCategory(category_id, page).enqueue(callback)
    }

    fun getSearchedAds(search: String, page: Int, callback: Callback<AdsResponse>){
        service.getSearchedAds(search,page).enqueue(callback)
    }

    fun getSearchedCategoryAds(category_id: String, search: String, page: Int, callback: Callback<AdsResponse>){
        service.getCategorySearchedAds(category_id, search, page).enqueue(callback)
    }

    /**
     * asc_or_desc is passed through unchanged, with no check that it is a sort direction the
     * server accepts.
     */
    fun getSortedCategoryAds(category_id: String, asc_or_desc: String, page: Int, callback: Callback<AdsResponse>){
        service.getSortedCategoryAds(category_id, asc_or_desc, page).enqueue(callback)
    }

    fun getSortedAds(asc_or_desc: String,page: Int, callback: Callback<AdsResponse>){
        service.getSortedAds(asc_or_desc, page).enqueue(callback)
    }

    /**
     * Sends the FCMCreate as a JSON body. With Callback<Void> only the response status matters,
     * because no body is converted.
     */
    fun createFCM(fcmCreate: FCMCreate, callback: Callback<Void>){
        service.createFCM(fcmCreate).enqueue(callback)
    }

    fun getInfo(callback: Callback<Information>){
        service.getInfo().enqueue(callback)
    }

    fun getAdvertise(callback: Callback<Advertise>){
        service.getAdvertise().enqueue(callback)
    }

    fun getWhatsApp(callback: Callback<WhatsApp>){
        service.getWhatsApp().enqueue(callback)
    }

    fun getAdDetail(ad_id: String, callback: Callback<Ad>){
        service.getAdDetail(ad_id).enqueue(callback)
    }
}
