package com.jalsarix.foodsafe.net

object Constants {
    /** 七鱼客服的 AppKey：占位值，不是真实的 key */
    const val un_AppKey = "YOUR_QIYU_APP_KEY"
}
