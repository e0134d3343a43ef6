/*
 * Lets the user tick job posts for the city passed in the "city" extra. It then either opens
 * SelectCompanyListActivity with those posts or, when an "add" extra is present, sends them to the
 * server. On start it loads the city's posts into the ChooseMoneyLayout, whose check listener
 * keeps selectPost in step with the ticked items. The next button joins the selected ids into one
 * comma-separated string, and both paths take only that string.
 */
package com.jalsarix.foodsafe.activity

import android.content.Intent
import android.view.View
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.HotCityEntity
import com.jalsarix.foodsafe.entity.RegPostEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.view.ChooseMoneyLayout
import kotlinx.android.synthetic.main.activity_post_selection.*

class PostSelectionActivity : BaseActivity() {
    // Set from the "city" extra in initViews. The cast throws if the extra is missing or of
    // another type, and later code reads cityId and cityName from it.
    lateinit var cityEntity:HotCityEntity.DataBean
    // Keyed by postId, so checking the same post twice keeps one entry. Insertion order is kept,
    // so postIds lists ids in the order they were checked.
    private val selectPost = linkedMapOf<Int, String>()
    // Non-empty only when launched with an "add" extra. In that case the next button calls addPost
    // instead of opening the company list.
    private var add =""
    override fun initViews() {
        setContentView(R.layout.activity_post_selection)
        cityEntity =intent.getSerializableExtra("city") as HotCityEntity.DataBean
        add =intent.getStringExtra("add").orEmpty()

        tv_post_city.text = "（${cityEntity.cityName}）"
        getJobPost()
    }

    override fun clickButton(v: View) {
        when (v.id) {

            R.id.rLeft -> {
                finish()
            }
            R.id.tv_post_selection_next -> {
                // With ids 3 then 7 checked, the loop builds "3,7," and the trailing comma is cut
                // below to give "3,7". An empty map leaves the string empty, so the method stops
                // here with a message.
                var postIds: String = ""
                for (item in selectPost) {
                    postIds += item.key.toString() + ","
                }
                if (postIds.isEmpty()){
                    showMessage("请选择岗位")
                    return
                }

                postIds = postIds.substring(0, postIds.length - 1)


                if (add.isNotEmpty()){
                    addPost(postIds)
                    return
                }

                startActivity(
                    Intent(getContext(), SelectCompanyListActivity::class.java)
                        .putExtra("post_id", postIds)
                        .putExtra("city_id", cityEntity)
                )

            }
        }
    }


    // Sends the joined ids for the current city and closes the screen on success. On error code
    // "423" it also opens SelectCompanyListActivity with add set to "4" before closing.
    private fun addPost(postIds: String){
        showProgessDialog(true)
        Api.addPost(cityEntity.cityId.toString(),postIds,object :Cback<BaseEntity>{
            override fun onSuccess(data: BaseEntity) {
                runOnUiThread {
                    dialogCancel()
                    showMessage("岗位添加成功")
                    finish()
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel()
                    showErrMsg(errCode, errorDesc)
                    if (errCode == "423"){
                        startActivity(Intent(getContext(), SelectCompanyListActivity::class.java).putExtra("add","4"))
                        finish()
                    }
                }

            }

        })
    }

    // The check listener is attached only when data is non-null. With null data nothing can be
    // ticked, and the next button always reports that no post is selected.
    private fun getJobPost() {
        showProgessDialog(true)
        Api.getRegPost(cityEntity.cityId.toString(), object : Cback<RegPostEntity> {
            override fun onSuccess(data: RegPostEntity) {
                runOnUiThread {
                    dialogCancel()
                    if (data.data != null) {
                        reg_chose_post.setMoneyData(data.data!!)
                        reg_chose_post.setOnChoseMoneyListener(object :
                            ChooseMoneyLayout.onChoseMoneyListener {
                            override fun chooseMoney(
                                position: Int,
                                isCheck: Boolean,
                                bean: RegPostEntity.DataBean
                            ) {
                                if (isCheck) {
                                    selectPost[bean.postId] = bean.postName
                                } else {
                                    selectPost.remove(bean.postId)
                                }

                            }

                        })
                    }
                }
            }

            override fun onErr(errCode: String, errorDesc: String) {
                runOnUiThread {
                    dialogCancel();
                    showErrMsg(errCode, errorDesc)

                }
            }

        })
    }


}
