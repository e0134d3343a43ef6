/*
 * Extends the Baidu liveness-check screen. When detection finishes with status OK and at least one
 * image, it decodes the first Base64 image, saves it through ImageSaveUtil as best_head.jpg, sets
 * RESULT_OK and closes. Any other outcome leaves the screen to the base class.
 */
package com.jalsarix.foodsafe.baidu

import android.graphics.BitmapFactory
import android.util.Base64
import com.baidu.idl.face.platform.FaceStatusEnum
import com.baidu.idl.face.platform.ui.FaceDetectActivity

/**
 * 百度活体检测界面：检测成功时把人脸图存为 best_head.jpg 并返回 RESULT_OK
 */
class FaceDetectExpActivity : FaceDetectActivity() {

    override fun onDetectCompletion(status: FaceStatusEnum?, message: String?, base64ImageMap: HashMap<String, String>?) {
        // The base class handles every completion first; the code below only adds the success
        // case.
        super.onDetectCompletion(status, message, base64ImageMap)
        // The image taken is whichever value HashMap iteration yields first.
        val image = base64ImageMap?.values?.firstOrNull()
        if (status == FaceStatusEnum.OK && image != null) {
            val bytes = Base64.decode(image, Base64.DEFAULT)
            ImageSaveUtil.saveCameraBitmap(this, BitmapFactory.decodeByteArray(bytes, 0, bytes.size), "best_head.jpg")
            setResult(RESULT_OK)
            finish()
        }
    }
}
