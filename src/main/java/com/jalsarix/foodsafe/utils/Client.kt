/*
 * Keeps one connection. A background thread opens it, sends the greeting, then reads line by line
 * until the stream ends. Writes go through a single-thread executor, so they leave in call order.
 */
package com.jalsarix.foodsafe.utils

import android.os.Handler
import android.os.Message
import org.json.JSONObject
import java.io.OutputStream
import java.net.Socket
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * 考试监考服务器的 socket 客户端。每条消息一行 JSON：{"code":N,"data":{...}}。
 * 连上后先发 {"code":100,"data":hello}；服务器发来的每条消息按 what=code、obj=data 的字符串
 * 交给 handler（code 0 表示开始推流）。releaseSocket() 断开，isReConnect 为 true 时重新连接。
 */
class Client(private val hello: String, private val handler: Handler) {

    @JvmField
    var isReConnect = false

    @Volatile
    private var socket: Socket? = null
    private var out: OutputStream? = null
    private val sender = Executors.newSingleThreadExecutor()

    fun initSocket() {
        thread {
            try {
                val s = Socket(HOST, PORT)
                socket = s
                out = s.getOutputStream()
                sendMsg(100, hello)
                s.getInputStream().bufferedReader().forEachLine {
                    val frame = JSONObject(it)
                    handler.sendMessage(Message.obtain(handler, frame.getInt("code"), frame.opt("data")?.toString()))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * json is inserted unquoted, so it must already be valid JSON text, such as an object or a
     * quoted string.
     */
    fun sendMsg(code: Int, json: String) {
        sender.execute {
            try {
                // Before connecting, or after release, out is null and the message is dropped
                // without error.
                out?.run {
                    write("{\"code\":$code,\"data\":$json}\n".toByteArray())
                    flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun releaseSocket() {
        try {
            // Closing makes the blocked read in initSocket throw, which ends that thread before a
            // new one may start.
            socket?.close()
        } catch (e: Exception) {
        }
        socket = null
        out = null
        if (isReConnect) initSocket()
    }

    companion object {
        private const val HOST = "api.exam.example"
        private const val PORT = 9100
    }
}
