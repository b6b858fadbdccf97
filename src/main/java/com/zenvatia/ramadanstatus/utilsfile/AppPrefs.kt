/*
 * Wraps one SharedPreferences file named by prefsName, held with its single shared Editor in
 * companion fields that getOrCreate sets. getOrCreate must run before any get or put call. Until
 * then prefs and editor are null, so the getters throw at !! and the putters do nothing. Every put
 * commits at once, and loadSettings copies stored values into companion fields for the rest of the
 * app to read.
 */
package com.zenvatia.ramadanstatus.utilsfile

import android.content.Context
import android.content.SharedPreferences

class AppPrefs {


    /**
     * Returns the stored int, or defaultValue when the key was never written.
     */
    fun getIntValue(key: String, defaultValue: Int): Int {
        val value = prefs?.getInt(key, defaultValue)
        return value!!
    }

    fun getStringValue(key: String, defVal: String): String {
        return prefs?.getString(key, defVal)!!
    }

    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue)!!
    }

    /**
     * Fills rateusCount, isRateusFlag and firstValue from storage, falling back to 0, false and 0
     * for keys never written.
     */
    fun loadSettings() {
        this.getBooleanValue(registrationKey, false)
        rateusCount = this.getIntValue(rateusCountKey, 0)
        isRateusFlag = this.getBooleanValue(isRateusKey, false)
        this.getStringValue(fcmTokenKey, "")
        firstValue = this.getIntValue(firstKey, 0)
    }

    fun putIntValue(key: String, value: Int) {
        editor?.putInt(key, value)
        // commit writes synchronously. Because the editor is shared, each put also flushes any
        // other edits pending on it.
        editor?.commit()
    }

    /**
     * A null value throws at !! before anything is stored.
     */
    fun putBooleanValue(key: String, value: Boolean?) {
        editor?.putBoolean(key, value!!)
        editor?.commit()
    }

    fun putStringValue(key: String, value: String) {
        editor?.putString(key, value)
        editor?.commit()
    }

    companion object {

        val prefsName = "VIDEOSTATUS"

        var editor: SharedPreferences.Editor? = null
        var prefs: SharedPreferences? = null

        var appContext : Context? = null

        private var registrationKey = "RegistrationStatus"
        var rateusCount = 0
        var rateusCountKey = "RateusCount"
        private var fcmTokenKey = "fcmToken"
        var currDateKey = "currDate"
        var isRateusKey = "isRateus"
        var tokenKey = "tokan"
        var firstValue = 0
        var firstKey = "first"


        var isRateusFlag: Boolean? = false

        /**
         * Only the first caller's context is kept; later contexts are ignored. instance, prefs and
         * editor are set together, so after this call all three are non-null.
         */
        fun getOrCreate(ctx: Context): AppPrefs {
            if (instance == null) {
                appContext = ctx
                prefs = appContext?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                editor = prefs?.edit()
                instance = AppPrefs()
            }
            return instance!!
        }

        var instance: AppPrefs? = null
    }
}
