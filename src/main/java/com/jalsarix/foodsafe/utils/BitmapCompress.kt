/*
 * Re-encodes a bitmap as JPEG and decodes it back, halving the decode size until the longer side
 * is at most 1280.
 */
package com.jalsarix.foodsafe.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapCompress {
    /** 按 quality 重新压成 JPEG，边长大于 1280 时按比例缩小 */
    fun comp(bitmap: Bitmap?, quality: Int): Bitmap? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        val bytes = out.toByteArray()
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        var sample = 1
        // Example: 4000x3000 tries sample 2 (2000), then 4 (1000), so it decodes at 1000x750.
        while (maxOf(opts.outWidth, opts.outHeight) / sample > 1280) sample *= 2
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sample
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }
}
