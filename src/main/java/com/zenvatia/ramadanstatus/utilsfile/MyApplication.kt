/*
 * Installs MultiDex and records itself as the static instance in attachBaseContext, then
 * configures and starts OneSignal in onCreate. getInstance throws if it is called before
 * attachBaseContext, because the lateinit field is unset until then.
 */
package com.zenvatia.ramadanstatus.utilsfile

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.onesignal.OneSignal

class MyApplication : Application() {



    companion object {

        private lateinit var instance: MyApplication
        fun getInstance(): MyApplication {
            return instance
        }

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        instance = this
    }

    override fun onCreate() {
        MultiDex.install(this)
        super.onCreate()

        val builder = OneSignal.startInit(this)
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        builder.unsubscribeWhenNotificationsAreDisabled(true)
        builder.init()
    }

}
