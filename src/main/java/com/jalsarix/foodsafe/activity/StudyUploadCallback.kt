/*
 * Handles the outcome of a study-time upload for a FileViewActivity, acting only through that
 * activity's fields and methods. On error it shows the message, logs it, and opens a dialog that
 * either reruns activity.studyUpload() or finishes the activity. On success it moves to the UI
 * thread and, when playCurrentType is 3, shows a one-button dialog that finishes the activity and
 * flags VideoXueXiListActivity to refresh.
 */
package com.jalsarix.foodsafe.activity

import com.jalsarix.foodsafe.dialog.SingleToastDialog
import com.jalsarix.foodsafe.dialog.SubmitToastDialog
import com.jalsarix.foodsafe.entity.UploadStudyEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.CommonUtils

class StudyUploadCallback(private val activity: FileViewActivity) : Cback<UploadStudyEntity> {
    override fun onErr(errCode: String, errorDesc: String) {

        activity.showErrMsg(errCode, errorDesc)
        CommonUtils.uploadLog(
            "8",
            "study_id =${activity.studyId}/course_id = ${activity.courseId} /result =$errorDesc",
            "学时上传异常"
        )

        try {
            val dialog = SubmitToastDialog.newInstance("")
            // true retries the upload, false leaves the screen
            dialog.rsp = (object : ResponseListener<Boolean> {
                override fun response(data: Boolean) {
                    if (data) {
                        // Retries have no limit; each choice starts a new upload.
                        activity.studyUpload()
                    } else {
                        activity.finish()
                    }
                }
            })
            dialog.show(activity.supportFragmentManager, "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onSuccess(data: UploadStudyEntity) {

        // Fragment transactions and dialogs belong on the main thread, so the whole success path
        // is posted there.
        activity.runOnUiThread(object : Runnable {
            override fun run() {

                try {

                    if (activity.playCurrentType == 3) {

                        val dialog =
                            SingleToastDialog.newInstance("当前课程已经学习完成", "我知道了")
                        dialog.rsp = (object : ResponseListener<Boolean> {
                            override fun response(data: Boolean) {
                                activity.finish()
                            }
                        })
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw.
                        activity.supportFragmentManager.beginTransaction()
                            .add(dialog, "tag")
                            .commitAllowingStateLoss()

                        VideoXueXiListActivity.refreshList = true

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sits outside the try, so it is logged for every success, whatever
                // playCurrentType is and even if the dialog fails.
                CommonUtils.uploadLog(
                    "8",
                    "study_id =${activity.studyId}/course_id = ${activity.courseId} /result = 200",
                    "学时上传成功"
                )

            }
        })
    }
}
