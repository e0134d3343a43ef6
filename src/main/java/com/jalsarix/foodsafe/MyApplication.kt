/*
 * Runs once at process start: keeps the Application instance in a companion field for global
 * access, installs MultiDex, then initializes the Unicorn SDK with an app key, notification
 * options and a Glide-based image loader.
 */
package com.jalsarix.foodsafe

import android.app.Application

import androidx.multidex.MultiDex

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.jalsarix.foodsafe.net.Constants
import com.jalsarix.foodsafe.utils.UnGlideImageLoader

class MyApplication: Application() {

    companion object {
        lateinit var appContext: MyApplication //全局的Context
        var mIsInitSuccess = false //百度人脸SDK是否初始化成功
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so appContext is set before the image loader receives it; reading it
        // before onCreate throws.
        appContext = this
        MultiDex.install(this)
        //七鱼
        Unicorn.init(this, Constants.un_AppKey, options(), UnGlideImageLoader(appContext))
    }

    private fun options(): YSFOptions {
        val options = YSFOptions();
        options.statusBarNotificationConfig = StatusBarNotificationConfig()
        return options
    }

}
