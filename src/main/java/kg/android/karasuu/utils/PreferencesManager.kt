/*
 * Stores the user's phone number and notification setting in the private user_settings shared
 * preferences. One editor is reused for all writes, and each setter commits synchronously before
 * returning. A phone that was never set reads back as an empty string, and notifications default
 * to enabled.
 */
package kg.android.karasuu.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager(private val context: Context) {
    private val PREF_NAME : String = "user_settings"
    private var PRIVATE_MODE = Context.MODE_PRIVATE
    private val PHONE = "phone"
    private val NOTIF = "notification"
    private val pref : SharedPreferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    private val editor : SharedPreferences.Editor = pref.edit()


    fun setPhone(phone: String){
        editor.putString(PHONE, phone)
        editor.commit()
    }
    fun getPhone() : String?{
        return pref.getString(PHONE, "")
    }

    fun setNotif(notification: Boolean){
        editor.putBoolean(NOTIF, notification)
        editor.commit()
    }
    fun getNotif() : Boolean{
        return pref.getBoolean(NOTIF, true)
    }


}
