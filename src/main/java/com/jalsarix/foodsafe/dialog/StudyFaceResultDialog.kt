/*
 * Centered result dialog that shows a message, one confirm button and an optional photo that Glide
 * loads from a URL. newInstance packs the URL, message and caption into the argument bundle, and
 * initViews binds them. onStart then stops an outside touch from closing the dialog, and confirm
 * reports true to rsp and dismisses.
 */
package com.jalsarix.foodsafe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseDialogFragment
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

class StudyFaceResultDialog: BaseDialogFragment(Gravity.CENTER,true),View.OnClickListener{

    var rsp : ResponseListener<Boolean>? = null

    companion object {
        fun newInstance(url: String, content: String?, yes:String): StudyFaceResultDialog {
            val dialog = StudyFaceResultDialog()
            val bundle = Bundle()
            // A null content is stored as an empty string, so the bundle never holds null under
            // this key.
            bundle.putString("content", content ?:"")
            bundle.putString("yes",yes)
            bundle.putString("url", url)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getCustomHeight(): Int {
       return ScreenUtil.dp2px(MyApplication.appContext,0f)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_common_toast_qr -> {
                rsp?.response(true)
                dismiss()
            }
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.dialog_study_face_result,null)
        val content = arguments?.getString("content")
        val yes = arguments?.getString("yes")
        val url = arguments?.getString("url")



        v.findViewById<TextView>(R.id.tv_common_toast_qr).setOnClickListener(this)

        v.findViewById<TextView>(R.id.tv_common_toast_info).text = content
        v.findViewById<TextView>(R.id.tv_common_toast_qr).text = yes

        // For a null or empty url no load is started, and the ImageView keeps the content the
        // layout gives it.
        if(url?.isNotEmpty() == true){
            Glide.with(context).load(url).into(v.findViewById<ImageView>(R.id.iv_photo))
        }

    }

    override fun onStart() {
        super.onStart()

        // Placed after super.onStart because the fragment's dialog exists by then, so the
        // null-safe call is not skipped.
        dialog?.setCanceledOnTouchOutside(false)
    }

}
