/*
 * Serves chat images to Unicorn through Glide: loadImage decodes the uri to a Bitmap
 * asynchronously and reports it to the listener, since no synchronous path is offered.
 */
package com.jalsarix.foodsafe.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * 七鱼客服的图片加载，用 Glide 异步加载
 */
class UnGlideImageLoader(private val context: Context) : UnicornImageLoader {

    /** Glide 不提供同步读取，返回 null 后七鱼改用 loadImage */
    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? = null

    override fun loadImage(uri: String?, width: Int, height: Int, listener: ImageLoaderListener?) {
        Glide.with(context).asBitmap().load(uri).into(object : CustomTarget<Bitmap>(
            if (width > 0) width else Target.SIZE_ORIGINAL, if (height > 0) height else Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener?.onLoadComplete(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener?.onLoadFailed(null)
            }

            // There is nothing to clear: the bitmap was handed to the listener, not shown in a
            // view.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
