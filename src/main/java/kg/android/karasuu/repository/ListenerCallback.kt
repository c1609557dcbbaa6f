package kg.android.karasuu.repository

import android.content.ContentValues
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The callback of CategoriesRepository for any body: a successful response with a body goes to
 * onFinished; an unsuccessful one or a failed call is logged and reported to onFailed.
 */
fun <T> listenerCallback(onFailed: () -> Unit = {}, onFinished: (T) -> Unit) = object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Response Success or Fail
        if (response.isSuccessful && response.body() != null) {
            onFinished(response.body()!!)
        } else {
            Log.d(ContentValues.TAG, "onResponse: " + response.code() + response.message())
            onFailed()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.d(ContentValues.TAG, "onFailure: " + t)
        onFailed()
    }
}
