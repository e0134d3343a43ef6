/*
 * chooseAuthMethod is the entry point. It stores playCurrentType and courseId in state and
 * courseId, which every later step reads, and a second call overwrites them. Call setAuthCallBack
 * first, since result drops outcomes while callBack is null. Api replies arrive on pool threads,
 * so each step moves to the UI thread before it touches dialogs, fragments or the callback.
 */
package com.jalsarix.foodsafe.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.security.rp.RPSDK
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.listener.IInitCallback
import com.jalsarix.foodsafe.baidu.Config
import com.jalsarix.foodsafe.baidu.FaceDetectExpActivity
import com.jalsarix.foodsafe.baidu.ImageSaveUtil
import com.jalsarix.foodsafe.dialog.ComTimerToastDialog
import com.jalsarix.foodsafe.dialog.StudyFaceResultDialog
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.RealPeopleToken
import com.jalsarix.foodsafe.entity.StudyFaceEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api

/**
 * 学习、考试中的人脸认证。authMode 1 走阿里实人认证：getLivingToken -> RPSDK.start，通过后
 * getStudyPicture 交 ticket。其他 authMode 走百度人脸：倒计时对话框报告后人脸 SDK 授权，通过后拍人脸
 * （FaceDetectExpActivity，没有给照片时），studyPictures 上传照片，再由 baiduMatch 在服务端比对，
 * 比对结果连同照片在对话框里确认后回调。
 * 结果在主线程回调 AuthCallBack，authState 为 chooseAuthMethod 的 playCurrentType；
 * authFailed 的 isFailFace 为 "1" 表示人脸不符，"0" 表示照片没交上。
 */
class StudyAuthUtils(private val activity: FragmentActivity, private val studyId: String, private val source: Int) {

    interface AuthCallBack {
        fun authSuccess(authState: Int)
        fun authFailed(authState: Int, msg: String, isFailFace: String)
        fun authCancel(authState: Int)
        fun authError(authState: Int)
    }

    private var callBack: AuthCallBack? = null
    private var tag = ""
    private var state = 0
    private var courseId = "0"

    /** tag 用作接收拍照结果的 Fragment 的 tag */
    fun setAuthCallBack(callBack: AuthCallBack, tag: String) {
        this.callBack = callBack
        this.tag = tag
    }

    /** reason 提示用户为什么要认证（百度人脸在倒计时对话框里，报告后才继续）；photo 为已有的人脸照片，为 null 时现场拍 */
    fun chooseAuthMethod(authMode: Int, playCurrentType: Int, courseId: String, reason: String, photo: Bitmap?) {
        state = playCurrentType
        this.courseId = courseId
        if (authMode == 1) {
            // For authMode 1 the reason is only toasted, and the flow starts at once with no
            // dialog to confirm.
            T.showShort(activity, reason)
            return aliAuth()
        }
        val dialog = ComTimerToastDialog.newInstance(reason, null)
        dialog.rsp = ResponseListener {
            FaceSDKManager.getInstance().initialize(activity, Config.licenseID, Config.licenseFileName, object : IInitCallback {
                // Both branches touch the UI, so the result moves to the UI thread first; a given
                // photo skips the camera.
                override fun initSuccess() = activity.runOnUiThread { if (photo != null) upload(photo) else detectFace() }

                override fun initFailure(errCode: Int, errMsg: String?) = result { it.authError(state) }
            })
        }
        activity.supportFragmentManager.beginTransaction().add(dialog, "").commitAllowingStateLoss()
    }

    private fun aliAuth() {
        Api.getLivingToken(studyId, courseId, object : Cback<RealPeopleToken> {
            override fun onSuccess(data: RealPeopleToken) = activity.runOnUiThread {
                val ticketId = data.data.ticketId
                RPSDK.start(data.data.verifyToken.token, activity) { audit, code ->
                    if (audit == RPSDK.AUDIT.AUDIT_PASS) {
                        // A passed check still needs the ticket submitted; a failure there reports
                        // isFailFace "0", because the face itself passed.
                        Api.getStudyPicture(studyId, courseId, "$state", ticketId, done("0"))
                    } else {
                        // A failed audit is also reported to the server with its code, and the
                        // same code is shown as the message.
                        CommonUtils.thanFailure(studyId, courseId, ticketId, code)
                        result { it.authFailed(state, code, "1") }
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) = result { it.authError(state) }
        })
    }

    private fun detectFace() {
        val fragment = ResultFragment()
        // A cancelled camera screen and a missing saved photo both end as authCancel.
        fragment.onResult = { ok ->
            val photo = if (ok) ImageSaveUtil.loadCameraBitmap(activity, "best_head.jpg") else null
            if (photo == null) result { it.authCancel(state) } else upload(photo)
        }
        // commitNow attaches the fragment synchronously, since a fragment must be attached before
        // it can call startActivityForResult.
        activity.supportFragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss()
        fragment.startActivityForResult(Intent(activity, FaceDetectExpActivity::class.java), 1)
    }

    private fun upload(photo: Bitmap) {
        // The photo goes up as Base64 JPEG, and only a successful upload leads to baiduMatch, with
        // source sent as text.
        Api.studyPictures(studyId, courseId, Utils.bitmapToBase64(photo), object : Cback<BaseEntity> {
            override fun onSuccess(data: BaseEntity) = Api.baiduMatch(studyId, courseId, "$source", object : Cback<StudyFaceEntity> {
                override fun onSuccess(data: StudyFaceEntity) = activity.runOnUiThread { matched(data.data!!) }

                // A failed comparison counts as a face mismatch ("1"), while a failed upload below
                // reports "0".
                override fun onErr(errCode: String, errorDesc: String) = result { it.authFailed(state, errorDesc, "1") }
            })

            override fun onErr(errCode: String, errorDesc: String) = result { it.authFailed(state, errorDesc, "0") }
        })
    }

    /** 比对结果和比对的照片给用户看，确认后再回调 */
    private fun matched(face: StudyFaceEntity.DataBean) {
        // Example: pass true and a score of 85 gives 人脸比对通过（85分）.
        val text = "人脸比对" + (if (face.pass) "通过" else "不通过") + "（" + face.score + "分）"
        val dialog = StudyFaceResultDialog.newInstance(face.url ?: "", text, "我知道了")
        // The outcome is reported only through the dialog's rsp, with the shown text as the
        // failure message.
        dialog.rsp = ResponseListener { result { if (face.pass) it.authSuccess(state) else it.authFailed(state, text, "1") } }
        activity.supportFragmentManager.beginTransaction().add(dialog, "").commitAllowingStateLoss()
    }

    /**
     * Generic, so one factory serves any Cback type; the data is ignored and success always means
     * authSuccess.
     */
    private fun <E> done(isFailFace: String) = object : Cback<E> {
        override fun onSuccess(data: E) = result { it.authSuccess(state) }

        override fun onErr(errCode: String, errorDesc: String) = result { it.authFailed(state, errorDesc, isFailFace) }
    }

    /**
     * Runs on the UI thread and does nothing while no callback is set.
     */
    private fun result(call: (AuthCallBack) -> Unit) = activity.runOnUiThread { callBack?.let(call) }

    /** 接收人脸拍照界面的结果 */
    class ResultFragment : Fragment() {
        var onResult: ((Boolean) -> Unit)? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // The fragment removes itself before reporting, so each detection adds and drops
            // exactly one fragment.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            onResult?.invoke(resultCode == Activity.RESULT_OK)
        }
    }
}
