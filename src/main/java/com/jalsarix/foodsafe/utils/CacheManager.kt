/*
 * Sums and deletes the files under the internal cache directory and, when present, the external
 * one.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import com.jalsarix.foodsafe.interfaces.Cback
import java.io.File

/**
 * 应用缓存（内部 cacheDir 和外部 externalCacheDir）的大小和清理
 */
object CacheManager {

    fun getCacheSize(context: Context): String {
        val size = dirs(context).sumOf { size(it) }
        return when {
            size < 1024 -> "${size}B"
            // Example: 1536 bytes formats as 1.50KB.
            size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
            else -> String.format("%.2fMB", size / 1024.0 / 1024.0)
        }
    }

    /** 删除缓存目录下的所有文件，结果通过 callBack 返回 */
    fun cleanCache(context: Context, callBack: Cback<String>) {
        var ok = true
        // Deletes each directory's contents but not the directory itself; one failure marks the
        // run as failed, the rest are still tried, and success reports the new size.
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { if (!it.deleteRecursively()) ok = false } }
        if (ok) callBack.onSuccess(getCacheSize(context)) else callBack.onErr("-1", "清除缓存失败")
    }

    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun size(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
