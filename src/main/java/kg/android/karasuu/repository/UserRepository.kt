/*
 * Sends an FCM registration record to the backend and only logs the outcome; nothing is reported
 * back to the caller.
 */
package kg.android.karasuu.repository

import android.content.ContentValues
import android.util.Log
import kg.android.karasuu.model.FCMCreate
import kg.android.karasuu.presenter.MVPContract
import kg.android.karasuu.service.ApiRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRepository : MVPContract.UserRepository {

    // The answer carries no body, so its code is only logged.
    override fun createFCM(fcmCreate: FCMCreate?) {
        // fcmCreate must not be null: the !! throws NullPointerException before any request is
        // made.
        ApiRequest().createFCM(fcmCreate!!, object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Log.d(ContentValues.TAG, "createFCM: " + response.code())
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.d(ContentValues.TAG, "onFailure: " + t)
            }
        })
    }
}
