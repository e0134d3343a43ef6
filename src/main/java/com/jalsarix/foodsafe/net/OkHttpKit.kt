/*
 * Sends blocking GET, DELETE, POST and PUT requests with OkHttp and turns each response body into
 * a JSONObject. Every call first checks connectivity through NetUtil, builds a new client with
 * 20-second timeouts, adds the header set from setMyHeaders and executes on the calling thread.
 * One shared cookies field keeps the last non-empty cookie list parsed from any response, and GET,
 * POST and PUT send it back as a single Cookie header, so which cookies a request carries depends
 * on the order of earlier calls. Any exception during the exchange yields a fallback JSON whose
 * status.errorCode is "100".
 */
package com.jalsarix.foodsafe.net

import android.os.Build

import com.jalsarix.foodsafe.MyApplication
import com.jalsarix.foodsafe.utils.NetUtil
import com.jalsarix.foodsafe.utils.SPUtils

import java.net.URL
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.Cookie
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

object OkHttpKit {

    /**
     * Reads the stored "token" preference on every call, so a changed token applies to the next
     * request; the other values describe the OS, SDK level, a fixed app version and the device as
     * "brand:model".
     */
    private fun setMyHeaders(): HashMap<String, String> {
        var myheaders: HashMap<String, String> = HashMap()

        val token = SPUtils.get(MyApplication.appContext, "token", "") as String
        myheaders.put("access-token", token)
        myheaders.put("os", "android")
        myheaders.put("sysVersion", Build.VERSION.SDK_INT.toString())
        myheaders.put("appVersion", "1.1.4")
        myheaders.put("deviceName", Build.BRAND + ":" + Build.MODEL) //获取手机型号

        return myheaders
    }


    /**
     * Null until a response carries cookies; then replaced as a whole, not merged, whenever a
     * later response sets any, and left as is when a response sets none.
     */
    private  var cookies: List<Cookie>? = null

    fun connGet(url: String, mParams: Map<String, String>?): JSONObject {
        var result = ""
        // Offline yields an empty object with no "status" key, unlike the error fallback at the
        // end, so callers cannot rely on that key being present.
        if(!NetUtil.isNetConnected(MyApplication.appContext)){
            return JSONObject()
        }

        // Each call builds its own client, so connections are not reused between calls.
        var client = OkHttpClient().newBuilder()
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
        .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
        .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
        .build()

        var tempUrl = url

        if (mParams != null) {
            tempUrl += "?"
            val size = mParams!!.keys.size
            var i = 1
            for (key in mParams!!.keys) {
                tempUrl = tempUrl  + "$key=${mParams.get(key)}"
                if (i < size) {
                    tempUrl = "$tempUrl&"
                }
                i++
            }
        }

        // URL() runs outside the try block, so a malformed address throws to the caller instead of
        // returning the fallback JSON.
        var request = Request.Builder()
                .url(URL(tempUrl))
                .get()
        // header() sets the single Cookie value; the loop below then adds the custom headers with
        // addHeader.
        cookies?.let { request.header("Cookie", cookieHeader(it)) }

        var myheaders: HashMap<String, String> = setMyHeaders()
        if (myheaders.isNotEmpty()) {
            for (key in myheaders.keys) {
                request.addHeader(key, myheaders[key] + "")
            }
        }


      var req= request.build()

        var response: Response? = null
        try {
            // Blocks the calling thread until the response arrives or a timeout fires.
            response = client.newCall(req).execute()
            // Keeps the response summary, so the fallback can report it when the body read or JSON
            // parse fails after a response arrived.
            result = response.toString()

            val newCookies = Cookie.parseAll(req.url(), response.headers())
            if (newCookies.size != 0) {
                cookies = newCookies
            }
                // The body is parsed whatever the HTTP status is; a body that is not a JSON object
                // throws and falls through to the fallback.
                var res = response.body()!!.string()


                response.close()

                return JSONObject(res)
        } catch (e: Exception) {

        }
        // errorDesc holds the saved response summary, or stays empty when execute threw before any
        // response came back.
        return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"" + result + "\"}}")
    }


    /**
     * Same flow as connGet without query parameters; it sends no stored cookies but still replaces
     * them from its response.
     */
    fun connDelete(url: String): JSONObject {
        var result = ""
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return JSONObject()
        }


        var client = OkHttpClient().newBuilder()
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
        .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
        .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
        .build()
        var request = Request.Builder()

        // The built request is discarded here; the builder keeps the URL and method, and the
        // request is built again after the headers are added.
        request.url(url).delete().build()

        var myheaders: HashMap<String, String> = setMyHeaders()
        if (myheaders.isNotEmpty()) {
            for (key in myheaders.keys) {
                request.addHeader(key, myheaders.get(key) + "")
            }
        }

        var req = request.build()

        var response: Response? = null

        try {
            response = client.newCall(req).execute()
            result = response.toString()
            val newCookies = Cookie.parseAll(req.url(), response.headers())
            if (newCookies .size != 0) {
                cookies = newCookies
            }
            var res = response.body()!!.string()


            response.close()

            return JSONObject(res)
        } catch (e: Exception) {

        }
        return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"" + result + "\"}}")
    }


    /**
     * mParams is sent as a UTF-8 JSON body; a null mParams becomes the text "null" through
     * Kotlin's nullable toString.
     */
    fun connPost(url: String, mParams: JSONObject?): JSONObject
    {
        var result = ""
        if(!NetUtil.isNetConnected(MyApplication.appContext)){
            return JSONObject()
        }

        var client = OkHttpClient().newBuilder()
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
        .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
        .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
        .build()

        var request = Request.Builder()

        var body = RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                , mParams.toString())
        request.url(url).post(body).build()

        cookies?.let { request.header("Cookie", cookieHeader(it)) }

        var myheaders: HashMap<String, String> = setMyHeaders()
        if (myheaders.isNotEmpty()) {
            for (key in myheaders.keys) {
                request.addHeader(key, myheaders.get(key) + "")
            }
        }

        var req = request.build()

        var response: Response? = null

        try {
            response = client.newCall(req).execute()
            result = response.toString()
            val newCookies = Cookie.parseAll(req.url(), response.headers())
            if (newCookies .size != 0) {
                cookies = newCookies
            }
            var res = response.body()!!.string()


            response.close()

            return JSONObject(res)

        } catch (e: Exception) {

        }
        return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"" + result + "\"}}")
    }



    /**
     * Mirrors connPost with the PUT method, including sending and replacing the shared cookies.
     */
    fun connPut(url: String, mParams: JSONObject?): JSONObject {
        var result = ""
        if (!NetUtil.isNetConnected(MyApplication.appContext)) {
            return JSONObject()
        }


        var client = OkHttpClient().newBuilder()
                .readTimeout(20, TimeUnit.SECONDS)//设置读取超时时间
        .writeTimeout(20, TimeUnit.SECONDS)//设置写的超时时间
        .connectTimeout(20, TimeUnit.SECONDS)//设置连接超时时间
        .build()
        var request = Request.Builder()

        var body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), mParams.toString())
        request.url(url).put(body).build()

        cookies?.let { request.header("Cookie", cookieHeader(it)) }

        var myheaders: HashMap<String, String> = setMyHeaders()
        if (myheaders.isNotEmpty()) {
            for (key in myheaders.keys) {
                request.addHeader(key, myheaders.get(key) + "")
            }
        }

        var req = request.build()

        var response: Response? = null

        try {
            response = client.newCall(req).execute()
            result = response.toString()
            val newCookies = Cookie.parseAll(req.url(), response.headers())
            if (newCookies .size != 0) {
                cookies = newCookies
            }
            var res = response.body()!!.string()


            response.close()

            return JSONObject(res)

        } catch (e: Exception) {

        }
        return JSONObject("{\"data\":null,\"status\":{\"succeed\":\"0\",\"errorCode\":\"100\",\"errorDesc\":\"" + result + "\"}}")
    }




    /**
     * Joins cookies as "name=value" pairs separated by "; ", e.g. a=1 and b=2 give "a=1; b=2"; an
     * empty list gives "". Callers pass it only from inside a non-null let.
     */
    private fun cookieHeader(cookies: List<Cookie>?): String {
        val cookieHeader = StringBuilder()
        var i = 0
        val size = cookies!!.size
        while (i < size) {
            if (i > 0) {
                cookieHeader.append("; ")
            }
            val cookie = cookies[i]
            cookieHeader.append(cookie.name()).append('=').append(cookie.value())
            i++
        }
        return cookieHeader.toString()

    }



}
