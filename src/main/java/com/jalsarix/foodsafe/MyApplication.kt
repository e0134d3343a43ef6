package com.jalsarix.foodsafe

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.jalsarix.foodsafe.net.Constants
import com.jalsarix.foodsafe.utils.UnGlideImageLoader

class MyApplication: Application() {

    companion object {
        lateinit var appContext: MyApplication //全局的Context
        var mIsInitSuccess = false //七鱼SDK是否初始化了
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before Unicorn.init, which is handed appContext; reading this lateinit field
        // earlier throws UninitializedPropertyAccessException.
        appContext = this
        val context: Context = this
        MultiDex.install(context)
        //七鱼
        Unicorn.init(context, Constants.un_AppKey, options(), UnGlideImageLoader(appContext))
    }

    private fun options(): YSFOptions {
        val options = YSFOptions();
        // The notification config is built with its no-argument constructor, so its default
        // settings apply.
        options.statusBarNotificationConfig = StatusBarNotificationConfig()
        return options
    }

}
