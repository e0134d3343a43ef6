/*
 * Small helpers for version info, dialing, the clipboard, rounded images, Base64 photos and
 * ordering answer letters.
 */
package com.jalsarix.foodsafe.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayOutputStream

object Utils {

    /** 本应用的 versionCode */
    fun getVersion(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Returns an empty string when versionName is null.
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** 打开拨号界面，号码已填好 */
    fun callPhone(phone: String?, context: Context) {
        // ACTION_DIAL only opens the dialer with the number filled in; a null phone gives an empty
        // tel: number.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: ""))))
    }

    /** 复制到剪贴板 */
    fun copy(text: String?, context: Context) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** 圆角图片，radius 为 dp */
    fun loadRoundImage(context: Context?, radius: Int, url: String, placeholder: Int, imageView: ImageView) {
        // The radius is converted with dp2px, and the placeholder also serves as the error image;
        // a null context skips loading.
        if (context == null) return
        Glide.with(context).load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(ScreenUtil.dp2px(context, radius.toFloat()))))
            .placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** JPEG 压缩后的 Base64，bitmap 为 null 时返回 "" */
    @JvmStatic
    fun bitmapToBase64(bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val out = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG quality, and NO_WRAP keeps the string on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** 多选题答案的字母按顺序排好，如 "CA" -> "AC"；asc 为 false 时倒序 */
    @JvmStatic
    fun stringSort(str: String, asc: Boolean): String {
        val chars = str.toCharArray()
        // Sorting is by char code, so duplicates stay and uppercase letters come before lowercase;
        // with asc false, "AC" sorts and then reverses to "CA".
        chars.sort()
        if (!asc) chars.reverse()
        return String(chars)
    }
}
