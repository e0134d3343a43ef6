/*
 * Shows a bottom sheet of three text rows built in code. It starts the camera or the gallery
 * through the host activity and decodes the image that comes back. The two request codes let
 * onActivityResult ignore results that belong to other requests. onChoose runs only when a bitmap
 * was actually obtained.
 */
package com.jalsarix.foodsafe.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * 选图片：拍照或从相册选。界面的 onActivityResult 要转给本对话框的 onActivityResult，
 * 选到的图片由它返回，并交给 onChoose。
 */
class PhotoChooseDialog(private val activity: Activity) : Dialog(activity) {

    companion object {
        const val REQUEST_CAMERA = 1301
        const val REQUEST_ALBUM = 1302
    }

    var onChoose: ((Bitmap) -> Unit)? = null

    init {
        // 16 dp converted to pixels, used as padding on all four sides of each row.
        val pad = ScreenUtil.dp2px(activity, 16f)
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        fun item(text: String, action: () -> Unit) = layout.addView(TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            // Each row dismisses the dialog before its action, so the cancel row does nothing
            // beyond dismissing.
            setOnClickListener { dismiss(); action() }
        })
        item("拍照") { activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA) }
        item("从相册选择") {
            activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM)
        }
        item("取消") {}
        setContentView(layout)
        window?.setGravity(Gravity.BOTTOM)
    }

    /** 拍照返回缩略图，相册返回所选图片；不是本对话框的请求或取消时返回 null */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Bitmap? {
        // A cancelled result or one with no intent ends here, without calling onChoose.
        if (resultCode != Activity.RESULT_OK || data == null) return null
        val bitmap = when (requestCode) {
            // Reads the extra named data. The safe cast yields null if that extra is missing or is
            // not a Bitmap.
            REQUEST_CAMERA -> data.extras?.get("data") as? Bitmap
            // Opens the picked uri through the content resolver and closes the stream after
            // decoding. decodeStream returns null for data it cannot decode.
            REQUEST_ALBUM -> data.data?.let { uri ->
                activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
            else -> null
        }
        bitmap?.let { onChoose?.invoke(it) }
        return bitmap
    }
}
