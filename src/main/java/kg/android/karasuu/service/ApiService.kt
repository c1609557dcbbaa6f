/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation that
 * ApiRequest calls. Each method returns a Call that has not yet run, and the response body is
 * converted into the named model type. Paginated listings take the page number as a query
 * parameter. Identifiers, search text and sort direction are substituted into the URL path.
 */
package kg.android.karasuu.service

import kg.android.karasuu.model.Ad
import kg.android.karasuu.model.AdsResponse
import kg.android.karasuu.model.Advertise
import kg.android.karasuu.model.Category
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.model.Information
import kg.android.karasuu.model.WhatsApp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @Headers(
        "Accept: application/json",
        "Content-Type: application/json"
    )
    @GET("ads")
    fun getAllAds(): Call<AdsResponse>

    @GET("ads/with_pagination")
    fun getPageAds(
        @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("categories")
    fun getCategories(): Call<ArrayList<Category>>

    @GET("ads/by/category/{category_id}/with_pagination")
    fun getAdsByCategory(
        @Path(value = "category_id", encoded = true)category_id: String,
        @Query("page") page: Int

    ): Call<AdsResponse>

    /**
     * With encoded = true Retrofit inserts the search text as given, so callers must pass it
     * already percent-encoded; a slash inside it would become a path separator.
     */
    @GET("ads/search/{search}/with_pagination")
    fun getSearchedAds(
        @Path(value = "search", encoded = true)search: String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("ads/search/{category_id}/{search}/with_pagination")
    fun getCategorySearchedAds(
        @Path(value = "category_id", encoded = true)category_id: String,
        @Path(value = "search", encoded = true)search: String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("ads/sort/by/price/{category_id}/{asc_or_desc}/with_pagination")
    fun getSortedCategoryAds(
        @Path(value = "category_id", encoded = true)category_id:String,
        @Path(value = "asc_or_desc", encoded = true)asc_or_desc:String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    @GET("ads/sort/by/price/{asc_or_desc}/with_pagination")
    fun getSortedAds(
        @Path(value = "asc_or_desc", encoded = true)asc_or_desc:String,
        @Query("page") page: Int
    ): Call<AdsResponse>

    @PUT("create/fcm")
    fun createFCM(@Body fcmCreate: FCMCreate): Call<Void>

    @GET("information")
    fun getInfo(): Call<Information>

    @GET("advertise/with_us")
    fun getAdvertise(): Call<Advertise>

    @GET("whats_app_number")
    fun getWhatsApp(): Call<WhatsApp>

    /**
     * Unlike the other paths, this one starts with v1/, which is resolved against the same base
     * URL.
     */
    @GET("v1/ads/{ad_id}")
    fun getAdDetail(
        @Path(value = "ad_id", encoded = true)ad_id:String
    ): Call<Ad>

}
