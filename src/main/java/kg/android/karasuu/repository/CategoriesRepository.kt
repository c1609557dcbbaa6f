/*
 * Fetches the category list over the network and hands it to a presenter-side listener.
 * getCategories builds a fresh ApiRequest on each call and enqueues an asynchronous request. The
 * listener is notified only when the response is successful and has a non-null body. Error status
 * codes and transport failures are just logged, so the listener hears nothing in those cases.
 */
package kg.android.karasuu.repository

import android.content.ContentValues
import android.util.Log
import kg.android.karasuu.model.Category
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.service.ApiRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoriesRepository : MVPContract.CategoriesRepository {

    override fun getCategories(listener: MVPContract.OnCategoriesGetListener) {
        val service = ApiRequest()
        service.getCategories(object : Callback<ArrayList<Category>> {
            override fun onResponse(
                call: Call<ArrayList<Category>>,
                response: Response<ArrayList<Category>>)
            {
                // Response Success or Fail
                if (response.isSuccessful && response.body() != null) {
                    listener.onCategoriesGetFinished(response.body()!!);
                } else {
                    Log.d(ContentValues.TAG, "onResponse1: "+ response.code() + response.message());
                }

            }

            override fun onFailure(call: Call<ArrayList<Category>>, t: Throwable) {
                Log.d(ContentValues.TAG, "onFailure1: " + t);
            }
        })
    }
}
