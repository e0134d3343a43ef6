/*
 * Builds the "mine" tab, which shows the signed-in user's profile and sends taps to the account
 * pages. initViews inflates the layout and makes the fragment the click listener for ten views.
 * onResume then either fetches the profile through Api.getUserInfo or resets the header to its
 * signed-out look. The profile callback fills the header and stores status and company in the type
 * and companyStr fields, which the company row's click reads later. Most rows open their page only
 * when CommonUtils.loadToken() is true and open LoginActivity otherwise.
 */
package com.jalsarix.foodsafe.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.qiyukf.unicorn.api.Unicorn
import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.activity.CertificateActivity
import com.jalsarix.foodsafe.activity.JobManagementActivity
import com.jalsarix.foodsafe.activity.LearningRecordActivity
import com.jalsarix.foodsafe.activity.LoginActivity
import com.jalsarix.foodsafe.activity.MyOrderListActivity
import com.jalsarix.foodsafe.activity.SelectCompanyListActivity
import com.jalsarix.foodsafe.activity.SetCompanyActivity
import com.jalsarix.foodsafe.activity.SettingActivity
import com.jalsarix.foodsafe.activity.UserInfoActivity
import com.jalsarix.foodsafe.activity.WorkExperienceActivity
import com.jalsarix.foodsafe.base.BaseFragment
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.UserInfoEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.SPUtils
import com.jalsarix.foodsafe.utils.UnicornManager
import de.hdodenhof.circleimageview.CircleImageView

class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Status copied from the last profile response. It stays "0" until a profile arrives, and with
     * "0" the company row takes the selection-list branch.
     */
    private var type: String = "0"
    /**
     * Company name from the last profile, or empty when the server sends null. It is passed to
     * SetCompanyActivity as "companyStr".
     */
    private var companyStr: String = ""

    override fun initViews() {
        // Inflated with no parent and attachToRoot false, then kept in the base class's v, which
        // every later lookup by id in this fragment searches.
        v = inflater.inflate(R.layout.fragment_mine, null,false)
        v.findViewById<View>(R.id.tv_mine_user_info).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_mine_qzgl).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_user_info).setOnClickListener(this)
        v.findViewById<View>(R.id.iv_to_setting).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_mine_order).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_mine_dzzs).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_mine_gzjl).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_mine_jilu).setOnClickListener(this)
        v.findViewById<View>(R.id.tv_login_out).setOnClickListener(this)
        v.findViewById<View>(R.id.layout_set_company).setOnClickListener(this)
    }

    /**
     * The parameter v hides the fragment's v field here, so the branches test the tapped view. A
     * null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the header area and its subtitle open the same page, behind the same token
            // check as the other rows.
            R.id.layout_user_info, R.id.tv_mine_user_info -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,UserInfoActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }

            R.id.layout_mine_qzgl -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,JobManagementActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            R.id.layout_mine_order -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,MyOrderListActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            R.id.layout_mine_dzzs -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,CertificateActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            R.id.layout_mine_gzjl -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,WorkExperienceActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            R.id.layout_mine_jilu -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,LearningRecordActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            R.id.tv_login_out -> {
                // The request reads the token when it is built, so the phone's user is cleared
                // only once the server has answered, whatever the answer.
                Api.logout(object : Cback<BaseEntity> {
                    // Both outcomes call logoutLocal, so a failed server call still signs the user
                    // out on this device.
                    override fun onSuccess(data: BaseEntity) = logoutLocal()

                    override fun onErr(errCode: String, errorDesc: String) = logoutLocal()
                })
            }
            R.id.iv_to_setting -> {
                if(CommonUtils.loadToken()){
                    startActivity(Intent(context,SettingActivity::class.java))
                }else{
                    startActivity(Intent(context,LoginActivity::class.java))
                }
            }
            // This row has no token check. Status "1", "2" or "3" opens the current company with
            // its name and status. Any other value, including the default "0", opens the list with
            // that value under "add".
            R.id.layout_set_company -> {
                if(this.type == "1" || this.type == "2" || this.type == "3"){
                    startActivity(Intent(context,SetCompanyActivity::class.java)
                        .putExtra("companyStr",companyStr)
                        .putExtra("type",type))
                }else{
                    startActivity(Intent(context,SelectCompanyListActivity::class.java)
                        .putExtra("add",type))
                }
            }

        }
    }

    private fun logoutLocal() {
        // runOnUiThread moves the work to the main thread, since the callback may run on another
        // thread. If the fragment is detached, activity is null and nothing is cleared.
        activity?.runOnUiThread {
            // The customer-service user is cleared and logged out first, then the local user data
            // is removed, then the login page is shown.
            Unicorn.setUserInfo(null)
            Unicorn.logout()
            CommonUtils.uninstallUser()
            startActivity(Intent(context,LoginActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the tab, so profile changes made on other pages show when the
        // user comes back.
        if(CommonUtils.loadToken()){
            getUserInfo()
        }else{
            // Signed-out look: the logout button, info line and company row are hidden, and the
            // default avatar and sign-in prompts are restored.
            v.findViewById<TextView>(R.id.tv_login_out).visibility = View.GONE
            v.findViewById<TextView>(R.id.tv_mine_info).visibility = View.GONE
            v.findViewById<RelativeLayout>(R.id.layout_set_company).visibility = View.GONE
            v.findViewById<CircleImageView>(R.id.iv_mine_photo).setImageResource(R.mipmap.mine_touxiang_pic)
            v.findViewById<TextView>(R.id.tv_mine_username).text = "登录/注册"
            v.findViewById<TextView>(R.id.tv_mine_user_info).text = "请使用手机号进行登录注册"
        }
    }

    /**
     * 获取用户个人信息
     * */
    private fun getUserInfo() {
        Api.getUserInfo(object : Cback<UserInfoEntity> {
            override fun onSuccess(userInfo: UserInfoEntity) {

                // The response can arrive after the fragment has left its activity. In that case
                // the update is dropped.
                if (activity != null) {
                    // 更新Ui,在主线程运行
                    activity!!.runOnUiThread {
                        // These views are shown on any success, even when data is null. In that
                        // case the texts keep their earlier values.
                        v.findViewById<TextView>(R.id.tv_login_out).visibility = View.VISIBLE
                        v.findViewById<TextView>(R.id.tv_mine_info).visibility = View.VISIBLE
                        v.findViewById<RelativeLayout>(R.id.layout_set_company).visibility = View.VISIBLE
                        if (userInfo.data != null) {

                            val bean = userInfo.data
                            val headPic = bean!!.headPic ?: ""
                            val userName = bean.userName ?: ""
                            val mobile = bean.mobile ?: ""

                            // Empty or null fields leave the current text unchanged. For example,
                            // an empty userName keeps whatever name or prompt was shown before.
                            if (userName.isNotEmpty()) {
                                v.findViewById<TextView>(R.id.tv_mine_username).text = userName
                            }
                            if (headPic.isNotEmpty()) {
                                // If the image fails to load, the default avatar is used.
                                Glide.with(activity!!)
                                    .load(headPic)
                                    .error(R.mipmap.mine_touxiang_pic)
                                    .into(v.findViewById<CircleImageView>(R.id.iv_mine_photo))
                            }
                            if (mobile.isNotEmpty()) {
                                v.findViewById<TextView>(R.id.tv_mine_user_info).text = mobile
                            }
                            // Saved for the company row's click branch.
                            type = bean.status
                            companyStr = bean.company ?: ""
                            v.findViewById<TextView>(R.id.tv_mine_company).text = companyStr
                            v.findViewById<RelativeLayout>(R.id.layout_set_company).isEnabled = true
                            // The id card is written to shared preferences under the key "idCard"
                            // via SPUtils.
                            SPUtils.put(MyApplication.appContext,"idCard",userInfo.data.idCard)
                            /**
                             * 客服用户信息更新
                             * */
                            UnicornManager.setUnUserInfo(userInfo.data)
                        }
                    }
                }
            }

            // Errors are ignored, and the header keeps whatever it showed before.
            override fun onErr(errCode: String, errorDesc: String) {
            }
        })
    }
}
