/*
 * Shows the detail of one message and lets the user accept or reject it when the message asks for
 * a reply. initViews reads the "type" and "detail" extras and starts getMessageDetail. That method
 * uses the system-detail request for type "1" and the message-detail request for any other type,
 * fills the views and stores the response in messageEntity. The two invitation buttons call
 * answerInvitation, which sends the id taken from that stored response, so a reply relies on the
 * detail having loaded first. Every network callback switches back to the UI thread before it
 * touches views or closes the progress dialog.
 */
package com.jalsarix.foodsafe.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.entity.BaseEntity
import com.jalsarix.foodsafe.entity.MessageDetailEntity
import com.jalsarix.foodsafe.entity.SystemMessageEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.net.Api

class InvitationDetailActivity : BaseActivity() {

    private var detail: SystemMessageEntity.DataBean.ListBean? = null


    /**
     * Defaults to "1", but initViews always overwrites it from the intent; the value "1" selects
     * the system-message request.
     */
    private var type: String = "1"
    /**
     * Set only by a successful detail load whose data is non-null; answerInvitation reads the
     * message id from it.
     */
    private var messageEntity: MessageDetailEntity? = null
    override fun initViews() {
        setContentView(R.layout.activity_invitation_detail)
        val title: TextView = findViewById(R.id.tvTitle)
        title.text = "消息"
        // The "type" extra is required, because the !! throws when it is missing.
        type=intent.getStringExtra("type")!!
        detail = intent.getSerializableExtra("detail") as SystemMessageEntity.DataBean.ListBean
        if (detail!=null){
            getMessageDetail()
        }
    }

    /**
     * The two invitation buttons differ only in the agree flag they pass on: the reject button
     * sends "0" and the accept button sends "1".
     */
    override fun clickButton(v: View) {
        when(v.id){
            R.id.rLeft -> {
                finish()
            }
            R.id.tv_invit_jj -> {
                answerInvitation("0")
            }
            R.id.tv_invit_ty -> {
                answerInvitation("1")
            }
        }
    }

    // Sends the answer to the invitation: "1" accepts, "0" rejects
    private fun answerInvitation(agree:String){
        // The progress dialog opened here is closed by dialogCancel in both callbacks.
        showProgessDialog(false)
        val messageId = messageEntity?.data?.id
        Api.getMessageAgree(
            messageId.toString(),agree,
            object : Cback<BaseEntity> {

                // After any successful answer the screen closes, so the user goes back to the
                // previous screen.
                override fun onSuccess(data: BaseEntity) {
                    runOnUiThread{
                        dialogCancel()
                        showMessage("操作成功")
                        finish()
                    }
                }

                // On an error the screen stays open and shows the server's description, so the
                // user can answer again.
                override fun onErr(errCode: String, errorDesc: String) {
                    runOnUiThread{
                        dialogCancel()
                        showMessage(errorDesc)
                    }
                }
            })
    }

    private fun getMessageDetail() {
        showProgessDialog(false)
        // System messages (type "1") always hide the operation bar, so they can never be answered
        // from here.
        if (type.equals("1")) {
            Api.getSystemDetail(detail?.id.toString(),
                object : Cback<MessageDetailEntity> {

                    override fun onSuccess(data: MessageDetailEntity) {
                        runOnUiThread{
                            dialogCancel()
                            if (data.data!=null){
                                messageEntity=data
                                val message = data.data
                                findViewById<TextView>(R.id.tv_message_name).text=message?.title
                                findViewById<TextView>(R.id.tv_message_content).text=message?.content
                                findViewById<TextView>(R.id.tv_message_time).text=message?.create_at
                                findViewById<LinearLayout>(R.id.layout_operation).visibility=View.GONE
                            }
                            // Posted even when data is null, so listeners on "refreshMessageCount"
                            // recount after a message is opened.
                            LiveEventBus.get<Any>("refreshMessageCount").post("通知更新消息数量")
                        }
                    }

                    // An error only dismisses the dialog: the views keep their layout defaults and
                    // messageEntity stays null.
                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread{
                            dialogCancel()

                        }
                    }
                })
        } else {
            Api.getMessageDetail(detail?.id.toString(),
                object : Cback<MessageDetailEntity> {

                    override fun onSuccess(data: MessageDetailEntity) {
                        runOnUiThread{
                            dialogCancel()
                            if (data.data!=null){
                                messageEntity=data
                                val message = data.data
                                findViewById<TextView>(R.id.tv_message_name).text=message?.title
                                findViewById<TextView>(R.id.tv_message_content).text=message?.content
                                findViewById<TextView>(R.id.tv_message_time).text=message?.create_at
                                // The bar with the two buttons shows only when the message is
                                // non-null and isOperation is true. For example, a message with
                                // isOperation set to true shows accept and reject, and one with it
                                // set to false hides them.
                                if (message!=null&&message.isOperation){
                                    findViewById<LinearLayout>(R.id.layout_operation).visibility=View.VISIBLE
                                }else{
                                    findViewById<LinearLayout>(R.id.layout_operation).visibility=View.GONE
                                }

                            }
                            LiveEventBus.get<Any>("refreshMessageCount").post("通知更新消息数量")
                        }
                    }

                    override fun onErr(errCode: String, errorDesc: String) {
                        runOnUiThread{
                            dialogCancel()

                        }
                    }
                })
        }
    }

}
