/*
 * Prompt that shows an account name, an account ID and an image, passed in through the arguments
 * bundle that newInstance builds. onCreateView inflates the layout and fills it in initViews, and
 * onResume sizes and styles the window each time the dialog resumes. Taps report a code through
 * resp: 1 for copy and 2 for call. The close icon only dismisses.
 */
package com.jalsarix.foodsafe.dialog

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.utils.ScreenUtil

/**
 * 提示
 */
class AttentionDialog: DialogFragment(), View.OnClickListener {
    lateinit var v: View
    /**
     * Gets 1 or 2 from onClick. When it is null, taps only close the dialog.
     */
    var resp: ResponseListener<in Int>? = null

    companion object {
        fun newInstance(wxAccountName: String, wxAccount: String, wxAccountImg: String):AttentionDialog {
            val fragment = AttentionDialog()
            val bundle = Bundle()
            bundle.putString("wxAccountName", wxAccountName)
            bundle.putString("wxAccount", wxAccount)
            bundle.putString("wxAccountImg", wxAccountImg)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        v = inflater.inflate(R.layout.dialog_attention, null)
        initViews()
        return v
    }

    override fun onResume() {
        // The width is the screen width less 50 dp; for example, 1080 px minus 150 px at 3x
        // density gives 930 px. The current height attribute is kept unchanged.
        dialog.window!!.setLayout(
                ScreenUtil.getScreenWidth(activity) - ScreenUtil.dp2px(activity, 50f), dialog.window!!.attributes.height)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)

        // Only outside taps are blocked here, because no key listener is set.
        dialog.setCanceledOnTouchOutside(false)
        super.onResume()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_copy_wxAccount -> {
                resp?.response(1)
                this.dismiss()
            }
            R.id.tv_call -> {
                resp?.response(2)
                this.dismiss()
            }
            R.id.iv_close -> {
                this.dismiss()
            }
        }
    }

    fun initViews() {
        // arguments is read without a null check, so the dialog has to be created through
        // newInstance.
        val wxAccountName = arguments.getString("wxAccountName")
        val wxAccount = arguments.getString("wxAccount")
        val wxAccountImg = arguments.getString("wxAccountImg")

        v.findViewById<TextView>(R.id.tv_wxAccountName).text = wxAccountName
        v.findViewById<TextView>(R.id.tv_wxAccount).text = wxAccount
        v.findViewById<TextView>(R.id.tv_wxAccount_info).text = "1、微信扫下方二维码或公众号查找 [$wxAccount]关注公众号。"

        // Loading is skipped when no image string was stored, so the ImageView keeps whatever the
        // layout gives it.
        if (wxAccountImg != null) {
            Glide.with(activity).load( wxAccountImg).into(v.findViewById<ImageView>(R.id.tv_wxAccountImg))
        }

        v.findViewById<TextView>(R.id.tv_copy_wxAccount).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_call).setOnClickListener(this)
        v.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }
}
