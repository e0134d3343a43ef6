package com.jalsarix.foodsafe.baidu

/**
 * 百度 OCR 和人脸 SDK 的授权信息。此处不带任何 key 和授权文件，SDK 的授权检查不会通过。
 */
object Config {
    const val apiKey = ""
    const val secretKey = ""
    const val licenseID = ""
    const val licenseFileName = ""
}
