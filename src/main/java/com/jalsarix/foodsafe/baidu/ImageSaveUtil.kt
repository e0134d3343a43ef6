/*
 * Saves and loads camera images as files in the app's filesDir. Loading goes through
 * loadBitmapFromPath, which reads the image size first and then decodes at a reduced size when the
 * image is much wider than the screen.
 */
package com.jalsarix.foodsafe.baidu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照图片的存取，都在应用私有目录 filesDir 下
 */
object ImageSaveUtil {

    fun saveCameraBitmap(context: Context, bitmap: Bitmap, name: String) {
        // Quality 100 is JPEG's highest. An existing file of the same name is overwritten, and use
        // closes the stream even if compress throws.
        FileOutputStream(File(context.filesDir, name)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    fun loadCameraBitmap(context: Context, name: String): Bitmap? =
        loadBitmapFromPath(context, File(context.filesDir, name).absolutePath)

    /** 拍身份证时的输出文件，如 IDCardFront.jpg */
    fun getSaveFile(context: Context, name: String?): File = File(context.filesDir, "$name.jpg")

    /** 读图片，宽度超过屏宽两倍时按 2 的倍数缩小 */
    fun loadBitmapFromPath(context: Context, path: String): Bitmap? {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        val width = context.resources.displayMetrics.widthPixels
        var sample = 1
        // For example, with a 1080px screen and a 5000px image, the loop goes 5000>2160, then
        // 2500>2160, then stops at 1250, giving sample 4. A missing file reports width 0, so
        // sample stays 1 and the second decode returns null.
        while (opts.outWidth / sample > width * 2) sample *= 2
        opts.inSampleSize = sample
        opts.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, opts)
    }
}
