/*
 * Shows a checkout screen for one order: initViews reads the order and study ids from the
 * launching intent and loads the order detail, and the reply fills in the post name and fee.
 * Tapping a payment row stores the choice in payWay, puts its label on the pay text and swaps the
 * check images through changePic. The confirm button goes on to pay only after a method is chosen
 * and the order detail has arrived with an orderId. Both network callbacks switch to the UI thread
 * before touching views.
 */
package com.jalsarix.foodsafe.activity

import android.annotation.SuppressLint
import android.view.View
import com.bumptech.glide.Glide
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.OrderDetailEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.CommonUtils
import com.jalsarix.foodsafe.utils.OrderPayUtil
import kotlinx.android.synthetic.main.activity_cashier.*

/**
 * 收银台页面
 */
class CashierActivity : BaseActivity() {

    // Taken from the launching intent and sent with studyId to Api.getOrderDetail.
    private var orderId:String?=null
    // Stays null until the detail request succeeds, so confirming payment does nothing before
    // then.
    private var orderInfo: OrderDetailEntity.DataBean? = null
    private var payUtil: OrderPayUtil? = null
    private var studyId:String?=null
    // Holds "0" for WeChat Pay or "1" for Alipay, and is passed to OrderPayUtil.pay; the empty
    // default means no method has been chosen.
    private var payWay:String=""

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        setContentView(R.layout.activity_cashier)
        //添加该View到Activity中
        if (intent.getStringExtra("studyId")!=null)
            studyId=intent.getStringExtra("studyId")
        if (intent.getStringExtra("orderId")!=null)
            orderId=intent.getStringExtra("orderId")
        tvTitle.text = "收银台"
        //获取订单详情
        getOrderDetail()
    }

    @SuppressLint("SetTextI18n")
    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> {
                finish()
            }
            //微信支付
            R.id.layout_wx_pay->{
                // The same number is the position given to changePic, so the code sent to the
                // payment util and the highlighted row match.
                payWay="0"
                tv_cashier_pay.text="微信支付"
                changePic(0)
            }
            //支付宝支付
            R.id.layout_ali_pay->{
                payWay="1"
                tv_cashier_pay.text="支付宝支付"
                changePic(1)
            }
            //确认支付
            R.id.btn_cashier_pay->{
                if (payUtil == null) {
                    // Created on the first confirm tap and reused on later taps.
                    payUtil = OrderPayUtil.getInstance(this)
                }
                // The method check comes before the order check, so the prompt shows even if the
                // detail has not loaded yet.
                if (payWay.isEmpty()){
                    showMessage("请选择支付方式")
                    return
                }
                if (orderInfo?.orderId!=null){
                    pay(orderInfo)
                }
            }
        }
    }

    /**
     * 支付方式图片选择
     * */
    private fun changePic(position:Int){
        // The array order matches the positions 0 and 1 used in clickButton.
        val cbPay = arrayOf(
                cb_pay_wxpay,
                cb_pay_alipay
        )
        // Marks the chosen row and clears the other; for example, position 1 loads the selected
        // icon into cb_pay_alipay and the plain icon into cb_pay_wxpay.
        for (i in 0..1){
            if (position == i){
                Glide.with(context).load(R.mipmap.mine_xuanzhong_icon).dontAnimate().into(cbPay[i])
            }else{
                Glide.with(context).load(R.mipmap.mine_xuan_icon).dontAnimate().into(cbPay[i])
            }
        }
    }

    /**
     * 课程订单信息
     * */
    @SuppressLint("SetTextI18n")
    private fun getOrderDetail() {
        // The dialog is closed in both onSuccess and onErr.
        showProgessDialog(false)
        Api.getOrderDetail(orderId,studyId, object : Cback<OrderDetailEntity> {
                    override fun onSuccess(data: OrderDetailEntity) {
                        // runOnUiThread makes the view updates run on the main thread, whatever
                        // thread the callback comes on.
                        runOnUiThread(object : Runnable {
                            @SuppressLint("SetTextI18n")
                            override fun run() {
                                dialogCancel()
                                orderInfo = data.data
                                tv_cashier_postName.text=data.data.postName
                                // A fee of 99 shows as "¥99".
                                tv_cashier_fee.text="¥"+data.data.fee
                            }
                        })
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                dialogCancel()
                                showErrMsg(errCode,errorDesc)
                            }
                        })
                    }

                })
    }

    /**
     * 订单支付
     */
    private fun pay(orderInfo: OrderDetailEntity.DataBean?) {
        if (payUtil != null) {
            // The order id is read from the parameter, which clickButton checked for null before
            // the call.
            payUtil!!.pay(payWay, orderInfo?.orderId, object : Cback<String> {
                override fun onSuccess(data: String) {
                    // The log records the label of the chosen method, such as "微信支付", not the
                    // payWay code.
                    CommonUtils.uploadLog("1", tv_cashier_pay.text.toString(),"支付成功")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showMessage("支付成功")
                            finish()
                        }
                    })
                }

                override fun onErr(errCode: String, errorDesc: String) {
                    // On failure the error description is logged in place of the method label.
                    CommonUtils.uploadLog("1",errorDesc,"支付失败")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            showErrMsg(errCode,errorDesc)
                        }
                    })

                }

            })

        }
    }
}
