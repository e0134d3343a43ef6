/*
 * Plays a course video between two face checks and reports study progress. initViews asks which
 * auth method to use, then runs the start check; only its success triggers getVideos, which loads
 * the URLs, resumes at the saved rate and starts the one-minute upload loop. Video completion runs
 * the end check, and its success uploads rate 100 with type 3. Any load or auth error, a cancel or
 * a declined retry ends the page through quit. Switching sharpness swaps the video URI and resumes
 * from the recorded position through the prepared listener.
 */
package com.jalsarix.foodsafe.activity

import android.net.Uri
import android.widget.TextView
import android.widget.VideoView
import android.view.View
import com.jalsarix.foodsafe.R
import com.jalsarix.foodsafe.base.BaseActivity
import com.jalsarix.foodsafe.dialog.ComTwoToastDialog
import com.jalsarix.foodsafe.dialog.SwitchSharpnessDialog
import com.jalsarix.foodsafe.entity.AuthTypeUseEntity
import com.jalsarix.foodsafe.entity.VideoTokenEntity
import com.jalsarix.foodsafe.interfaces.Cback
import com.jalsarix.foodsafe.interfaces.ResponseListener
import com.jalsarix.foodsafe.interfaces.ResponseSharpnessListener
import com.jalsarix.foodsafe.net.Api
import com.jalsarix.foodsafe.utils.StudyAuthUtils

/**
 * 学习一门课程：开始前人脸认证，通过后取视频从上次的进度接着播，播放中每分钟上传学时；
 * 播完再认证一次，通过后上传学完（playCurrentType 3）。认证不通过时可重新认证或退出。
 * 标题栏右边显示当前清晰度，点开可切换，切换后从当前位置接着播。
 */
class FileViewActivity : BaseActivity(), StudyAuthUtils.AuthCallBack, ResponseSharpnessListener {

    var studyId = ""
    var courseId = ""

    /** 1 开始学习，2 学习中，3 课程学完 */
    var playCurrentType = 1
    /**
     * Percentage watched, 0 to 100. It is taken from the server when the video loads and only
     * raised afterwards.
     */
    private var rate = 0
    private var authMode = 0
    /** 各清晰度（FD、LD、HD）的视频地址；switchedAt 为切换清晰度时的播放位置 */
    private var urls: Map<String, String> = emptyMap()
    /**
     * -1 means no sharpness switch has happened yet, so the prepared listener resumes from rate
     * instead.
     */
    private var switchedAt = -1
    private lateinit var videoView: VideoView
    private lateinit var studyAuthUtils: StudyAuthUtils

    /**
     * Reschedules itself every 60 seconds for the life of the page; ticks while paused or not yet
     * prepared upload nothing.
     */
    private val upload = object : Runnable {
        override fun run() {
            if (videoView.isPlaying && videoView.duration > 0) {
                // 100 只在播完并认证通过后上传
                rate = minOf(99, maxOf(rate, videoView.currentPosition * 100 / videoView.duration))
                playCurrentType = 2
                studyUpload()
            }
            videoView.postDelayed(this, 60000)
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_file_view)
        studyId = intent.getStringExtra("studyId")!!
        courseId = intent.getStringExtra("courseId")!!
        videoView = findViewById(R.id.video_view)
        videoView.setOnPreparedListener {
            // Example: with rate 15 and a 600000 ms video the seek goes to 90000 ms; at rate 100
            // no seek is made, so playback starts from the beginning.
            if (switchedAt >= 0) videoView.seekTo(switchedAt)
            else if (rate < 100) videoView.seekTo(it.duration * rate / 100)
            videoView.start()
        }
        // 不设的话播放出错时 VideoView 也会回调播完
        videoView.setOnErrorListener { _, _, _ ->
            quit("视频播放出错")
            true
        }
        videoView.setOnCompletionListener { auth(3) }
        studyAuthUtils = StudyAuthUtils(this, studyId, 1)
        studyAuthUtils.setAuthCallBack(this, "FileViewActivity")
        showProgessDialog(false)
        Api.getAuthTypeUse(object : Cback<AuthTypeUseEntity> {
            override fun onSuccess(data: AuthTypeUseEntity) = runOnUiThread {
                dialogCancel()
                // 1 阿里实人认证，其他百度人脸
                authMode = data.data.type
                // State 1 is the start-of-study check, and the video is not loaded until it
                // passes.
                auth(1)
            }

            override fun onErr(errCode: String, errorDesc: String) = quit(errorDesc)
        })
    }

    private fun getVideos() {
        showProgessDialog(false)
        Api.getVideos(studyId, courseId, object : Cback<VideoTokenEntity> {
            override fun onSuccess(data: VideoTokenEntity) = runOnUiThread {
                dialogCancel()
                val video = data.data!!
                findViewById<TextView>(R.id.tvTitle).text = video.title
                rate = video.rate
                urls = video.urls.orEmpty()
                // The label starts at this value, and the sharpness dialog is opened with whatever
                // this view currently shows.
                findViewById<TextView>(R.id.tvRight).text = "高清"
                videoView.setVideoURI(Uri.parse(video.url))
                // The first upload runs one minute after loading; onDestroy removes the loop.
                videoView.postDelayed(upload, 60000)
            }

            override fun onErr(errCode: String, errorDesc: String) = quit(errorDesc)
        })
    }

    /**
     * state is handed back unchanged to the auth callbacks, which use it to tell the start check
     * (1) from the end check.
     */
    private fun auth(state: Int) = studyAuthUtils.chooseAuthMethod(authMode, state, courseId,
        if (state == 1) "开始学习需要人脸认证" else "学完课程需要人脸认证", null)

    /** 切换清晰度：显示所选的，换成它的地址，从当前位置接着播 */
    override fun response(code: String, name: String) {
        // A code with no URL leaves both the label and playback unchanged.
        val url = urls[code] ?: return
        findViewById<TextView>(R.id.tvRight).text = name
        // Read before setVideoURI resets the position, so the prepared listener can seek back
        // here.
        switchedAt = videoView.currentPosition
        videoView.setVideoURI(Uri.parse(url))
    }

    /** 上传学时；结果（出错重试、学完提示）由 StudyUploadCallback 处理 */
    fun studyUpload() {
        Api.studyUpload(studyId, courseId, "$playCurrentType", "$rate", StudyUploadCallback(this))
    }

    override fun authSuccess(authState: Int) {
        // Any state other than 1 is treated as the end-of-course check.
        if (authState == 1) return getVideos()
        rate = 100
        playCurrentType = 3
        studyUpload()
    }

    override fun authFailed(authState: Int, msg: String, isFailFace: String) {
        val dialog = ComTwoToastDialog.newInstance("人脸认证不通过：$msg", "重新认证", "退出学习")
        // Retry repeats the same check state; declining ends the page.
        dialog.rsp = ResponseListener { if (it) auth(authState) else quit("人脸认证不通过：$msg") }
        dialog.show(supportFragmentManager, "")
    }

    override fun authCancel(authState: Int) = quit("您取消了人脸认证")

    override fun authError(authState: Int) = quit("人脸认证出错，请稍后再试")

    /**
     * Wrapped in runOnUiThread so network and auth callbacks can call it from any thread.
     */
    private fun quit(msg: String) = runOnUiThread {
        dialogCancel()
        showMessage(msg)
        finish()
    }

    override fun clickButton(v: View) {
        when (v.id) {
            R.id.rLeft -> finish()
            R.id.tvRight -> {
                val dialog = SwitchSharpnessDialog.newInstance(findViewById<TextView>(R.id.tvRight).text.toString())
                dialog.rsp = this
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    override fun onDestroy() {
        // Stops the upload loop; without this the runnable would keep rescheduling itself after
        // the page closes.
        videoView.removeCallbacks(upload)
        super.onDestroy()
    }
}
