/*
 * Settings screen: it shows the cache size, loads contact details from Api.getAboutUs on start,
 * and handles taps on its rows in clickButton. Clearing the cache and calling support both go
 * through a ComToastDialog confirmation, whose ResponseListener acts only when it gets true.
 * Results from the CacheManager and Api callbacks are applied inside runOnUiThread, so views are
 * touched on the main thread. aboutEntity is shared state: getAboutUs fills it and the support-row
 * tap reads it.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.ComToastDialog
import com.jalsarix.foodsafe.entity.AboutEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CacheManager
import com.jalsarix.foodsafe.utils.Utils

/**
 * @Description 设置
 */
class SettingActivity : BaseActivity() {

    override fun initViews() {
        setContentView(R.layout.activity_setting)
        findViewById<TextView>(R.id.tvTitle).text = "设置"
        // The size is read once here; after a clear the label is blanked rather than read again.
        findViewById<TextView>(R.id.tv_cache_size).text = CacheManager.getCacheSize(getContext())
        // The load starts with the screen, so the support number exists only after this request
        // returns.
        getAboutUs()
    }

    /**
     * Each branch matches one view id; a tap on any other id does nothing.
     */
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.layout_modify_pass -> {
                startActivity(Intent(getContext(), ModifyPassActivity::class.java))
            }
            R.id.layout_cache -> {

                val dialog = ComToastDialog.newInstance("确定清除缓存吗")
                dialog.rsp = (object : ResponseListener<Boolean> {
                    override fun response(bool: Boolean) {
                        // The cache is cleared only when the user confirms (true); false leaves it
                        // untouched.
                        if (bool) {
                            //清理缓存
                            CacheManager.cleanCache(getContext(), object : Cback<String> {

                                override fun onSuccess(data: String) {
                                    runOnUiThread {
                                        dialogCancel()
                                        showMessage("已清除缓存")
                                        // The label is set to empty text, not to a recomputed
                                        // size.
                                        findViewById<TextView>(R.id.tv_cache_size).text = ""

                                    }
                                }

                                override fun onErr(errCode: String, errorDesc: String) {
                                    runOnUiThread {
                                        dialogCancel()
                                        showErrMsg(errCode, errorDesc)
                                    }
                                }

                            })
                        }
                    }
                })
                dialog.show(supportFragmentManager, "")
            }
            // Both web rows open PublicH5Activity, passing the page address in "url" and the
            // screen heading in "title".
            R.id.layout_agreementUrl -> {
                startActivity(
                    Intent(getContext(), PublicH5Activity::class.java)
                        .putExtra("url", "https://www.company.example/agreement.html")
                        .putExtra("title", "使用协议")
                )
            }
            R.id.layout_licenseUrl -> {
                startActivity(
                    Intent(getContext(), PublicH5Activity::class.java)
                        .putExtra("url", "https://www.company.example/license.html")
                        .putExtra("title", "隐私政策"))
            }
            R.id.layout_about -> {
                startActivity(Intent(getContext(), AboutActivity::class.java))
            }
            R.id.user_kf -> {
                // tel is read at tap time; before getAboutUs succeeds, or if it got no data, it is
                // "", so both the prompt and the dial use an empty number.
                val tel = aboutEntity?.tel.orEmpty()
                val dialog = ComToastDialog.newInstance("确定拨号：$tel")
                dialog.rsp = (object : ResponseListener<Boolean> {
                    override fun response(bool: Boolean) {
                        // The number dialed is the one loaded by getAboutUs, as in the prompt.
                        if (bool) {
                            Utils.callPhone(tel, getContext())
                        }
                    }
                })
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    /** 关于我们数据*/
    var aboutEntity: AboutEntity.DataBean? = null

    private fun getAboutUs() {
        // Both callbacks dismiss this progress dialog with dialogCancel before doing anything
        // else.
        showProgessDialog(true)
        Api.getAboutUs(object : Cback<AboutEntity> {
            override fun onSuccess(data: AboutEntity) {
                runOnUiThread {
                    dialogCancel()
                    // If data.data is null, no views change, aboutEntity is kept as it was, and no
                    // error is shown.
                    if (data.data != null) {
                        aboutEntity = data.data
                        findViewById<TextView>(R.id.tv_user_kf).text = data.data.tel
                        // The version name comes from the installed app and is filled in only on
                        // this success path.
                        findViewById<TextView>(R.id.tv_user_card).text = Utils.getVersionName(getContext())
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    // On failure aboutEntity stays null, so the support row dials an empty number.
                    showErrMsg(errCode, errorDesc)
                }
            }
        })
    }
}
