/*
 * Runs a timed exam screen. It loads a study's question list, shows one question per ViewPager
 * page, records the answers, counts down and submits the answers to get a result. The type extra
 * picks the mode. "1" is the formal exam: it also publishes a camera stream in a draggable window,
 * uploads screenshots, opens a socket Client and requires face authentication before submitting.
 * Any other value is the mock exam, which reveals each correct answer and submits directly.
 * Answers are kept in two places that must stay in step: each question bean's selected answer,
 * used by navigation, and the questionAnswer map, used for submission. A Timer posts to
 * handlerTime every second, and reaching 0:00 leads into the same submit path as the submit
 * button.
 */
package com.jalsarix.foodsafe.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jalsarix.foodsafe.R;
import com.jalsarix.foodsafe.base.BaseActivity;
import com.jalsarix.foodsafe.dialog.ComToastDialog;
import com.jalsarix.foodsafe.dialog.NotDoneDialog;
import com.jalsarix.foodsafe.dialog.SingleToastDialog;
import com.jalsarix.foodsafe.entity.BaseEntity;
import com.jalsarix.foodsafe.entity.ExamResultEntity;
import com.jalsarix.foodsafe.entity.QuestionEnitiy;
import com.jalsarix.foodsafe.interfaces.Cback;
import com.jalsarix.foodsafe.interfaces.ResponseListener;
import com.jalsarix.foodsafe.net.Api;
import com.jalsarix.foodsafe.utils.Client;
import com.jalsarix.foodsafe.utils.CommonUtils;
import com.jalsarix.foodsafe.utils.SPUtils;
import com.jalsarix.foodsafe.utils.StudyAuthUtils;
import com.jalsarix.foodsafe.utils.Utils;
import com.jalsarix.foodsafe.view.DragView;
import com.jalsarix.foodsafe.view.MixtureTextView;
import com.jalsarix.foodsafe.view.VoteSubmitViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESScreenShotListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;
import me.lake.librestreaming.ws.filter.hardfilter.GPUImageBeautyFilter;
import me.lake.librestreaming.ws.filter.hardfilter.extra.GPUImageCompatibleFilter;

/**
 * 直播端 正式考试 模拟考试
 */

public class LiveExaminationActivity extends BaseActivity implements StudyAuthUtils.AuthCallBack {
    /**
     * Counter text ("current/total"), unanswered-count button, countdown text and the next button,
     * whose colours are switched when the last question is reached.
     */
    private TextView tv_live_count, tv_not_done, tv_time, tv_next_xyt;
    /**
     * Minutes left. 45 is only a starting value: getExamTestList replaces it with the exam time
     * from the response. Together with second, handlerTime decrements it once per tick.
     */
    private int minute = 45;// 设定倒计时分钟
    private int second = 0;// 设定倒计时秒
    private VoteSubmitViewPager viewPager;
    /**
     * Exam mode from the intent: "1" selects the formal exam with live stream and face
     * authentication, anything else the mock exam. It is compared with equals, so the extra must
     * be present.
     */
    public String type = "";
    /**
     * One inflated page per question, in question order. The adapter reuses these same View
     * objects, so checked options and text colours survive a page being removed and added again.
     */
    private List<View> viewItems = new ArrayList<>();
    private List<QuestionEnitiy.DataBean.QuestionListBean> dataItems = new ArrayList<>();
    /**
     * Index of the page shown. The next, previous and unanswered-dialog handlers keep it in step
     * with the ViewPager by hand.
     */
    private int currentPosition = 0;
    /**
     * Activity start time in milliseconds. uploadExamination sends it divided by 1000, as whole
     * seconds.
     */
    private long timeStamp; // 记录开始时间戳
    /**
     * Positions seen without an answer. updateSelectedData changes it only for the page being
     * left, so a page never left through next or previous is neither added nor removed.
     */
    private ArrayList<Integer> notSelectAnswer = new ArrayList<>();// 记录未选中答案的position
    /**
     * questionId to answer letters; this map is what gets submitted. An entry is created on the
     * first click and kept even when a multiple-choice answer is emptied again, so its size counts
     * questions touched rather than questions answered.
     */
    private Map<String, String> questionAnswer = new HashMap<>();
    /**
     * Study id from the intent, sent with the question request, the auth helper and the
     * submission.
     */
    private String studyId;

    /**
     * Stream target built from idCard in initViews; set only in the formal exam.
     */
    private String rtmpUrl;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Session id from the question-list response; silentPictures drops pictures until it is set.
     */
    private String studyUuid;
    /**
     * Read from preferences only in the formal exam; used as the stream key and inside every JSON
     * message sent to the Client.
     */
    private String idCard;
    /**
     * Socket client, created when the question list arrives, so it is null before that.
     */
    private Client client;
    /**
     * Passed unchanged to chooseAuthMethod as the capture mode for face authentication.
     */
    private int playCurrentType = 2; // 采集用户的方式
    private StudyAuthUtils studyAuthUtils;
    /**
     * Passed unchanged to chooseAuthMethod as the authentication method used during the exam.
     */
    private int authMode = 4; // 做题过程中拍照认证的方式
    /**
     * Counts ticks that land on 0:00; only the first one starts the submission.
     */
    private int timeUpCount;
    /**
     * Host for the draggable live window. It is looked up only in the formal exam and stays null
     * in the mock exam.
     */
    DragView mDragView;
    FrameLayout my_self_view;
    /**
     * Camera preview and stream publisher; null in the mock exam, which is why startPhoto and the
     * streaming handler check it.
     */
    private StreamLiveCameraView mLiveCameraView;

    /**
     * Created on the main thread, so its messages run on the UI thread. It is handed to the Client
     * in getExamTestList. A message with what 0 starts publishing to rtmpUrl only when no stream
     * is running, so repeated 0 messages do not start a second one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (mLiveCameraView != null) {
                    if (!mLiveCameraView.isStreaming())
                        mLiveCameraView.startStreaming(rtmpUrl);
                }
            }
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_live_exam);
        // The extras are read first: type decides below whether the live window is built, and
        // studyId is needed by StudyAuthUtils and the question request.
        studyId = getIntent().getStringExtra("studyId");
        type = getIntent().getStringExtra("type");
        tv_live_count = findViewById(R.id.tv_live_count);
        tv_not_done = findViewById(R.id.tv_not_done);
        tv_time = findViewById(R.id.tv_time);
        TextView title = findViewById(R.id.tv_title);
        // Taken here, before the question list loads, so the submitted start time includes the
        // loading time.
        timeStamp = System.currentTimeMillis();
        viewPager = findViewById(R.id.vote_submit_viewpager);
        tv_next_xyt = findViewById(R.id.tv_next_xyt);
        // Only the formal exam looks up the drag view and builds the camera stream; in the mock
        // exam mDragView and mLiveCameraView stay null.
        if (type.equals("1")) {
            mDragView = findViewById(R.id.dragview);
            title.setText("正式考试");
            idCard = (String) SPUtils.Companion.get(context, "idCard", "");
            // The stream key is the id card value, the same value that identifies the user in the
            // socket messages.
            rtmpUrl = "rtmp://live.stream.example:1935/live/" + idCard;
            initLiveConfig();
        } else {
            title.setText("模拟考试");
        }
        // Both modes create the auth helper, but only the formal exam calls chooseAuthMethod. Its
        // outcome returns through authSuccess, authFailed, authCancel or authError below.
        studyAuthUtils = new StudyAuthUtils(this, studyId, 2);
        studyAuthUtils.setAuthCallBack(this, "" + studyAuthUtils.hashCode());
        // The question request starts last; its success handler creates the Client, the pages and
        // the countdown.
        getExamTestList();
    }

    /**
     * Builds the floating live window: a FrameLayout with the camera view and the textview_layout
     * overlay on top, added to the drag view at index 0. releaseLive calls it again after
     * destroying the old window, so it creates fresh views every time it runs.
     */
    public void initLiveConfig() {
        my_self_view = new FrameLayout(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.textview_layout, null);
        mLiveCameraView = new StreamLiveCameraView(this);
        my_self_view.addView(mLiveCameraView);
        my_self_view.addView(inflate);
        mDragView.addDragView(my_self_view, 0, 300, 350, 730, true, false);
        StreamAVOption streamAVOption = new StreamAVOption();
        streamAVOption.streamUrl = rtmpUrl;
        mLiveCameraView.init(this, streamAVOption);
        mLiveCameraView.addStreamStateListener(resConnectionListener);
        // The two filters run as one group in list order: the beauty filter first, then the
        // add-blend filter.
        LinkedList<BaseHardVideoFilter> filters = new LinkedList<>();
        filters.add(new GPUImageCompatibleFilter(new GPUImageBeautyFilter()));
        filters.add(new GPUImageCompatibleFilter(new GPUImageAddBlendFilter()));
        mLiveCameraView.setHardVideoFilter(new HardVideoGroupFilter(filters));
    }

    /**
     * Reports stream start-up back over the socket with message code 102.
     */
    RESConnectionListener resConnectionListener = new RESConnectionListener() {
        @Override
        public void onOpenConnectionResult(int i) {
            // Result 0 is reported as state 1 with a "started" tip; any other value is reported as
            // state -1 with a retry tip.
            if (i == 0) {
                // The JSON is built by string concatenation, so idCard must contain no quote or
                // backslash for the message to stay valid JSON.
                client.sendMsg(102, "{\"idcard\": \"" + idCard + "\", \"state\": 1, \"tips\": \"视频启动成功，请稍候\"}");
            } else {
                client.sendMsg(102, "{\"idcard\": \"" + idCard + "\", \"state\": -1, \"tips\": \"视频启动失败，请重试\"}");
            }
        }

        @Override
        public void onWriteError(int i) {
            // A write error stops the stream. A later what-0 message to handler can start it
            // again, because isStreaming is then false.
            try {
                if (mLiveCameraView != null) {
                    if (mLiveCameraView.isStreaming())
                        mLiveCameraView.stopStreaming();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCloseConnectionResult(int i) {
        }
    };

    /**
     * Grabs a frame from the live view asynchronously and uploads it as Base64 through
     * silentPictures. In the mock exam mLiveCameraView is null and nothing happens; a null bitmap
     * is skipped. Called once after the questions load and then by the countdown at half past
     * every fifth minute.
     */
    public void startPhoto() {
        try {
            if (mLiveCameraView != null)
                mLiveCameraView.takeScreenShot(new RESScreenShotListener() {
                    @Override
                    public void onScreenShotResult(final Bitmap bitmap) {
                        if (bitmap != null) {
                            String bitmapToBase64 = Utils.bitmapToBase64(bitmap);
                            silentPictures(bitmapToBase64);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one screenshot for the session and ignores the outcome: both callbacks are empty, so
     * a failed upload is neither retried nor shown.
     */
    private void silentPictures(String pictures) {
        // studyUuid comes from the question-list response, so screenshots taken before it arrives
        // are dropped.
        if (studyUuid == null) return;
        Api.INSTANCE.silentPictures(studyUuid, pictures, new Cback<BaseEntity>() {
            @Override
            public void onErr(String code, String errorDesc) {
            }

            @Override
            public void onSuccess(BaseEntity data) {
            }
        });
    }

    /**
     * One handler for the next, previous, submit and unanswered buttons, chosen by view id.
     */
    @Override
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.activity_prepare_test_nextLayout:// 下一题
                // Nothing to navigate until the question list has loaded.
                if (dataItems == null || dataItems.size() < 1)
                    return;
                // Answer of the page being left. length() is called on it directly, so the bean
                // must hold a non-null string, empty when unanswered.
                String selectAnswer = dataItems.get(currentPosition).getSelectAnswer();
                // Multiple choice blocks moving on with fewer than two letters, including none:
                // "A" is refused, "AC" passes.
                if ("3".equals(dataItems.get(currentPosition).getQuestionType())) {
                    if (selectAnswer.length() < 2) {
                        showMessage("多选题至少选择2个答案");
                        return;
                    }
                }
                // Mock exam only. On an answered page, the first press shows the correct answer,
                // locks all six options and returns without moving. The second press finds the
                // answer visible and falls through to the move below. An unanswered page moves on
                // at once.
                if (!type.equals("1")) {// 模拟考试
                    View item = viewItems.get(currentPosition);
                    TextView tvAnsr = item.findViewById(R.id.activity_prepare_test_explaindetail);
                    if (tvAnsr.getVisibility() != View.VISIBLE && selectAnswer != null && selectAnswer.length() > 0) {
                        // 解析
                        tvAnsr.setVisibility(View.VISIBLE);
                        tvAnsr.setText("正确答案：" + dataItems.get(currentPosition).getAnswers());
                        item.findViewById(R.id.activity_prepare_test_layout_a).setEnabled(false);
                        item.findViewById(R.id.activity_prepare_test_layout_b).setEnabled(false);
                        item.findViewById(R.id.activity_prepare_test_layout_c).setEnabled(false);
                        item.findViewById(R.id.activity_prepare_test_layout_d).setEnabled(false);
                        item.findViewById(R.id.activity_prepare_test_layout_e).setEnabled(false);
                        item.findViewById(R.id.activity_prepare_test_layout_f).setEnabled(false);
                        return;
                    }
                }
                // This must run before currentPosition changes so the page being left is recorded
                // as answered or unanswered; the next button is styled for the page shown next.
                updateSelectedData(currentPosition + 1);
                // On the last page the position and counter stay as they are, but the page has
                // already been recorded above.
                if (currentPosition + 1 >= dataItems.size()) {
                    showMessage("没有下一题");
                    return;
                }
                // Position, pager and counter change together. The counter is one-based: index 4
                // of 20 shows 5/20.
                currentPosition++;
                viewPager.setCurrentItem(currentPosition);
                tv_live_count.setText((currentPosition + 1) + "/" + dataItems.size());
                break;
            case R.id.activity_prepare_test_upLayout:// 上一题
                // The page being left is recorded before moving, and the next button is styled for
                // the page about to be shown, clamped to 0 on the first page.
                updateSelectedData(Math.max(currentPosition - 1, 0));
                if (currentPosition - 1 < 0) {
                    showMessage("没有上一题");
                    return;
                }
                currentPosition--;
                viewPager.setCurrentItem(currentPosition);
                tv_live_count.setText((currentPosition + 1) + "/" + dataItems.size());
                // The formal exam stops here and never shows the correct answer.
                if (type.equals("1"))
                    return;// 正规考试
                if (dataItems == null || dataItems.size() < 1)
                    return;
                // Mock exam: if the pager rebuilt this page, instantiateItem hid its explanation
                // again. So an answered page gets the correct answer and its locked options back
                // here.
                String selectA = dataItems.get(currentPosition).getSelectAnswer();
                View currentItem = viewItems.get(currentPosition);
                TextView tvAnsr = currentItem.findViewById(R.id.activity_prepare_test_explaindetail);
                if (tvAnsr.getVisibility() == View.VISIBLE || selectA == null || selectA.length() < 1)
                    return;
                tvAnsr.setVisibility(View.VISIBLE);
                tvAnsr.setText("正确答案：" + dataItems.get(currentPosition).getAnswers());
                currentItem.findViewById(R.id.activity_prepare_test_layout_a).setEnabled(false);
                currentItem.findViewById(R.id.activity_prepare_test_layout_b).setEnabled(false);
                currentItem.findViewById(R.id.activity_prepare_test_layout_c).setEnabled(false);
                currentItem.findViewById(R.id.activity_prepare_test_layout_d).setEnabled(false);
                currentItem.findViewById(R.id.activity_prepare_test_layout_e).setEnabled(false);
                currentItem.findViewById(R.id.activity_prepare_test_layout_f).setEnabled(false);
                break;
            case R.id.tv_exam_tender:// 交卷
                // Submitting needs at least one questionAnswer entry. After the user confirms, the
                // formal exam runs face authentication first and submits from authSuccess; the
                // mock exam submits at once.
                if (questionAnswer.size() < 1) {
                    showMessage("您还未答题");
                    return;
                }
                ComToastDialog comToastDialog = ComToastDialog.Companion.newInstance("确定要交卷吗?");
                comToastDialog.setRsp(new ResponseListener<Boolean>() {
                    @Override
                    public void response(Boolean ok) {
                        if (ok) {
                            if (type.equals("1")) {// 正规考试
                                studyAuthUtils.chooseAuthMethod(authMode, playCurrentType, "0", "考试中用户主动交卷需要认证", null);
                            } else {// 模拟考试直接交卷
                                uploadExamination();
                            }
                        }
                    }
                });
                comToastDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_not_done:// 未做题目
                // Lists the recorded unanswered positions and jumps to the one picked; the dialog
                // opens only when the list is not empty.
                NotDoneDialog notDoneDialog = NotDoneDialog.Companion.newInstance(notSelectAnswer);
                notDoneDialog.setResp(new ResponseListener<Integer>() {
                    @Override
                    public void response(Integer p) {
                        // The jump sets the pager and currentPosition directly without calling
                        // updateSelectedData, so the page left here is not recorded.
                        viewPager.setCurrentItem(p);
                        currentPosition = p;// 记录当前角标
                        tv_live_count.setText((p + 1) + "/" + dataItems.size());
                        // The last-question style here uses ff999 with stroke_gray_999, a
                        // different pair from the one updateSelectedData uses for the same case.
                        if (currentPosition + 1 >= dataItems.size()) {
                            tv_next_xyt.setTextColor(getResources().getColor(R.color.ff999));
                            tv_next_xyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_gray_999));
                        } else {
                            tv_next_xyt.setTextColor(getResources().getColor(R.color.home));
                            tv_next_xyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_green_bj));
                        }
                    }
                });
                if (notSelectAnswer.size() > 0)
                    notDoneDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Records whether the page at currentPosition is answered, then restyles the next button for
     * shownPosition, the page about to be shown. Callers run it before changing currentPosition,
     * so the page recorded is the one being left. Example with 10 questions, moving forward from
     * position 8: position 8 is added to or removed from notSelectAnswer, and shownPosition 9
     * gives 9 + 1 >= 10, so the button gets the grey last-question style.
     */
    private void updateSelectedData(int shownPosition) {
        if (dataItems == null || dataItems.size() < 1)
            return;
        String selectAnswer = dataItems.get(currentPosition).getSelectAnswer();
        Log.v("++++++selectAnswer1", selectAnswer);
        // A non-empty answer removes the position from the list; an empty one adds it only if
        // absent, so the list never holds a position twice.
        if (selectAnswer.length() > 0) {
            if (notSelectAnswer.contains(currentPosition)) {
                // Integer.valueOf makes this remove(Object), which drops the value; remove(int)
                // would drop by index instead.
                notSelectAnswer.remove(Integer.valueOf(currentPosition));
            }
        } else {
            if (!notSelectAnswer.contains(currentPosition)) {
                notSelectAnswer.add(currentPosition);
            }
        }
        if (shownPosition + 1 >= dataItems.size()) {// 最后一题
            tv_next_xyt.setTextColor(getResources().getColor(R.color.gray6));
            tv_next_xyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_gray_delete));
        } else {
            tv_next_xyt.setTextColor(getResources().getColor(R.color.home));
            tv_next_xyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.stroke_green_bj));
        }
        // The unanswered button appears only near the end, when fewer than 7 questions remain
        // counting the current one. With 50 questions that is from position 44 (50 - 44 = 6), if
        // anything is unanswered. Its text is refreshed on every call, even while it is hidden.
        if (dataItems.size() - currentPosition < 7 && notSelectAnswer.size() > 0)
            tv_not_done.setVisibility(View.VISIBLE);
        tv_not_done.setText("未做题（" + notSelectAnswer.size() + "）");
    }

    /**
     * Sends all answers in one request as two comma-separated lists, question ids and answers.
     * HashMap order is unspecified, but both lists are appended in the same loop, so the nth id
     * always matches the nth answer: entries for questions 7 and 9 give ids "7,9" or "9,7" with
     * the answers in the same order.
     */
    public void uploadExamination() {
        StringBuilder idsb = new StringBuilder();
        StringBuilder answersb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = questionAnswer.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            idsb.append(entry.getKey()).append(",");
            // Each answer goes through Utils.stringSort with true before joining; multiple-choice
            // letters are stored in click order, such as "CA".
            answersb.append(Utils.stringSort(entry.getValue(), true)).append(",");
        }
        // Drops the trailing comma: "7," becomes "7", and the "," of one cleared answer becomes "".
        // An empty map leaves both strings empty.
        if (idsb.length() > 1)
            idsb = new StringBuilder(idsb.substring(0, idsb.length() - 1));
        if (answersb.length() > 0)
            answersb = new StringBuilder(answersb.substring(0, answersb.length() - 1));
        // Mode, start time in seconds and both lists go in one request. On error only showErrMsg
        // runs and the activity stays open, so submitting can be tried again.
        Api.INSTANCE.getExamResult(studyId, type, (timeStamp / 1000) + "", idsb.toString(),
                answersb.toString(),
                new Cback<ExamResultEntity>() {
                    @Override
                    public void onErr(String code, String errorDesc) {
                        showErrMsg(code, errorDesc);
                    }

                    @Override
                    public void onSuccess(final ExamResultEntity data) {
                        // The result screen starts on the UI thread. The pass screen also receives
                        // the description; the fail screen does not.
                        LiveExaminationActivity.this.runOnUiThread(
                                new Runnable() {
                                    public void run() {
                                        Log.v("+++++++current", data.getData().getWhen() + "");
                                        if (data.getData().isPass())
                                            startActivity(new Intent(context, KaoSiResultPassActivity.class)
                                                    .putExtra("type", type)
                                                    .putExtra("score", data.getData().getScore())
                                                    .putExtra("time", data.getData().getWhen())
                                                    .putExtra("description", data.getData().getDescription())
                                                    .putExtra("name", data.getData().getStudyName()));
                                        else startActivity(new Intent(context, KaoSiResultActivity.class)
                                                .putExtra("type", type)
                                                .putExtra("score", data.getData().getScore())
                                                .putExtra("time", data.getData().getWhen())
                                                .putExtra("name", data.getData().getStudyName()));
                                        // The exam closes once either result screen is started;
                                        // onDestroy then stops the timer and releases the live
                                        // window and socket.
                                        finish();
                                    }
                                }
                        );
                    }
                });
    }

    /**
     * Loads the questions for studyId and type behind a progress dialog and builds the whole exam
     * screen on success. On error it only shows the message and closes the dialog, leaving the
     * pager without an adapter.
     */
    private void getExamTestList() {
        showProgessDialog(true);
        Api.INSTANCE.getExamTest(studyId, type, new Cback<QuestionEnitiy>() {
            @Override
            public void onErr(String code, final String errorDesc) {
                LiveExaminationActivity.this.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                showMessage(errorDesc);
                                dialogCancel();
                            }
                        }
                );
            }

            @Override
            public void onSuccess(final QuestionEnitiy data) {
                LiveExaminationActivity.this.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                // studyUuid must be set before startPhoto below, because
                                // silentPictures drops pictures while it is null.
                                studyUuid = data.getData().getStudyUuid();
                                // The Client is built with idCard and studyUuid and receives
                                // handler, through which a what-0 message starts the stream.
                                client = new Client("{ \"idcard\": \"" + idCard + "\", \"stationID\": \"" + studyUuid + "\" }", handler);
                                client.initSocket();
                                // First screenshot right after the session starts; in the mock
                                // exam it does nothing, because there is no camera view.
                                startPhoto();
                                dataItems = data.getData().getQuestionList();
                                // One page view per question, inflated up front so the adapter and
                                // the navigation handlers index viewItems and dataItems with the
                                // same position.
                                for (int i = 0; i < dataItems.size(); i++) {
                                    viewItems.add(getLayoutInflater().inflate(R.layout.exam_viewpager_item, null));
                                }
                                tv_live_count.setText("1/" + dataItems.size());
                                LiveExaminationAdapter adapter = new LiveExaminationAdapter();
                                // The adapter is attached only now, after viewItems is filled,
                                // because getCount reads its size.
                                viewPager.setAdapter(adapter);
                                viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                                Message msg = new Message();
                                msg.what = 1;
                                // Message 1 starts the countdown, but it is only queued. This
                                // Runnable already runs on the main thread, so startTime runs
                                // after minute is set from getExamTime below, and the first tick
                                // uses the exam time from the response, not the default 45.
                                handlerStopTime.sendMessage(msg);
                                minute = data.getData().getExamTime();
                                dialogCancel();
                            }
                        }
                );
            }
        });
    }


    /**
     * Face authentication passed, whether it started from the submit button or from the end of the
     * countdown: a log entry is uploaded and the answers are submitted.
     */
    @Override
    public void authSuccess(int authState) {
        showMessage("认证通过");
        CommonUtils.INSTANCE.uploadLog("10", "正式考试人脸识别认证通过", "正式考试百度认证");
        uploadExamination();
    }

    /**
     * Failure does not submit. A notice is shown and releaseLive rebuilds the live window, so the
     * exam stays open and submit can be pressed again to retry authentication.
     */
    @Override
    public void authFailed(int authState, String msg, String isFailFace) {
        SingleToastDialog dialog = SingleToastDialog.Companion.newInstance("人脸认证不通过，比对失败", "我知道了");
        // commitAllowingStateLoss adds the dialog even after the activity's state has been saved,
        // where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
        releaseLive();
    }

    /**
     * Same handling as authFailed, with a cancellation message.
     */
    @Override
    public void authCancel(int authState) {
        SingleToastDialog dialog = SingleToastDialog.Companion.newInstance("您取消了人脸认证，比对失败", "我知道了");
        getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
        releaseLive();
    }

    /**
     * Same handling as authFailed, with an error message.
     */
    @Override
    public void authError(int authState) {
        SingleToastDialog dialog = SingleToastDialog.Companion.newInstance("人脸认证出错，请稍后再试", "我知道了");
        getSupportFragmentManager().beginTransaction().add(dialog, "tag").commitAllowingStateLoss();
        releaseLive();
    }

    /**
     * Uploads a picture for the study and submits afterwards whatever the upload result, since
     * both callbacks call uploadExamination.
     */
    private void getStudyPicture(String bitmapToBase64) {
        // 图片上传完成后交卷
        Api.INSTANCE.getStudyPicture(studyId, "0", "2", bitmapToBase64, new Cback<BaseEntity>() {
            @Override
            public void onErr(String code, String errorDesc) {
                uploadExamination();
            }

            @Override
            public void onSuccess(BaseEntity data) {
                uploadExamination();
            }
        });
    }

    /**
     * Destroys and removes the old live view, builds a new one and releases the socket with
     * isReConnect set to true. clearLive sets it to false before releasing.
     */
    private void releaseLive() {
        // Unlike clearLive, nothing here is null-checked or caught. It is reached only from the
        // formal exam's auth callbacks, after submit needed a recorded answer and so a loaded
        // question list, which is when client is created.
        mLiveCameraView.destroy();
        mDragView.onDeleteMoveLayout(0);
        // A fresh window replaces the destroyed one so the live picture continues for the rest of
        // the exam.
        initLiveConfig();
        client.isReConnect = true;
        client.releaseSocket();
    }

    /**
     * Tears down the live window and socket without rebuilding. Each part is null-checked and any
     * exception is only printed, so it can run in the mock exam, before the questions load, or
     * twice: at the end of the countdown and again in onDestroy.
     */
    private void clearLive() {
        try {
            if (mLiveCameraView != null)
                mLiveCameraView.destroy();
            if (mDragView != null)
                mDragView.onDeleteMoveLayout(0);
            if (client != null) {
                client.isReConnect = false;
                client.releaseSocket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer stops first. With minute and second at -1, a tick already queued in
        // handlerTime takes the minute != 0 branch and only changes the display, so it can never
        // reach 0:00 and submit after the activity is gone.
        stopTime();
        minute = -1;
        second = -1;
        clearLive();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot leave the exam; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pages come from the prebuilt viewItems, so a position always gets the same View object.
     * instantiateItem rebinds that view's texts and click listeners each time the pager attaches
     * it.
     */
    class LiveExaminationAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // The count is the number of prebuilt pages, which equals the question count once
            // getExamTestList has run.
            if (viewItems == null)
                return 0;
            return viewItems.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewItems with its checked state for the next
            // instantiateItem.
            container.removeView(viewItems.get(position));
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // A new holder on every attach. The listeners below capture it, and its fields point
            // to the same reused views each time.
            final ViewHolder holder = new ViewHolder();
            View view = viewItems.get(position);
            holder.questionType = view.findViewById(R.id.activity_prepare_test_no);
            holder.question = view.findViewById(R.id.activity_prepare_test_question);
            holder.explainDetailTv = view.findViewById(R.id.activity_prepare_test_explaindetail);
            holder.layoutA = view.findViewById(R.id.activity_prepare_test_layout_a);
            holder.layoutB = view.findViewById(R.id.activity_prepare_test_layout_b);
            holder.layoutC = view.findViewById(R.id.activity_prepare_test_layout_c);
            holder.layoutD = view.findViewById(R.id.activity_prepare_test_layout_d);
            holder.layoutE = view.findViewById(R.id.activity_prepare_test_layout_e);
            holder.layoutF = view.findViewById(R.id.activity_prepare_test_layout_f);
            holder.ivA = view.findViewById(R.id.vote_submit_select_image_a);
            holder.ivB = view.findViewById(R.id.vote_submit_select_image_b);
            holder.ivC = view.findViewById(R.id.vote_submit_select_image_c);
            holder.ivD = view.findViewById(R.id.vote_submit_select_image_d);
            holder.ivE = view.findViewById(R.id.vote_submit_select_image_e);
            holder.ivF = view.findViewById(R.id.vote_submit_select_image_f);
            holder.tvA = view.findViewById(R.id.vote_submit_select_text_a);
            holder.tvB = view.findViewById(R.id.vote_submit_select_text_b);
            holder.tvC = view.findViewById(R.id.vote_submit_select_text_c);
            holder.tvD = view.findViewById(R.id.vote_submit_select_text_d);
            holder.tvE = view.findViewById(R.id.vote_submit_select_text_e);
            holder.tvF = view.findViewById(R.id.vote_submit_select_text_f);
            holder.vote_submit_pic = view.findViewById(R.id.vote_submit_pic);
            // The explanation is hidden each time the page is attached again. The chosen answer
            // stays on the item and in the checked state of the reused views.
            holder.explainDetailTv.setVisibility(View.GONE);
            // Final so the click listeners can write the answer into this position's bean.
            final QuestionEnitiy.DataBean.QuestionListBean item = dataItems.get(position);
            List<QuestionEnitiy.DataBean.QuestionListBean.OptionListBean> beans = item.getOptionList();
            holder.question.setText(item.getSubject());
            // Shown only for a non-empty URL. It is never hidden here, so otherwise it keeps the
            // layout's visibility.
            if (item.getPictureUrl() != null && item.getPictureUrl().length() > 0) {
                holder.vote_submit_pic.setVisibility(View.VISIBLE);
                // Glide shows mine_touxiang_pic if the picture fails to load.
                Glide.with(context).load(item.getPictureUrl()).
                        error(R.mipmap.mine_touxiang_pic).into(holder.vote_submit_pic);
            }
            // Each option makes visible the row whose letter its operationNo contains and sets
            // that row's text; rows with no matching option keep the layout's visibility.
            if (beans.size() > 0) {
                for (QuestionEnitiy.DataBean.QuestionListBean.OptionListBean bean : beans) {
                    if (bean.getOperationNo().contains("A")) {
                        holder.layoutA.setVisibility(View.VISIBLE);
                        holder.tvA.setText(bean.getOption());
                    }
                    if (bean.getOperationNo().contains("B")) {
                        holder.layoutB.setVisibility(View.VISIBLE);
                        holder.tvB.setText(bean.getOption());
                    }
                    if (bean.getOperationNo().contains("C")) {
                        holder.layoutC.setVisibility(View.VISIBLE);
                        holder.tvC.setText(bean.getOption());
                    }
                    if (bean.getOperationNo().contains("D")) {
                        holder.layoutD.setVisibility(View.VISIBLE);
                        holder.tvD.setText(bean.getOption());
                    }
                    if (bean.getOperationNo().contains("E")) {
                        holder.layoutE.setVisibility(View.VISIBLE);
                        holder.tvE.setText(bean.getOption());
                    }
                    if (bean.getOperationNo().contains("F")) {
                        holder.layoutF.setVisibility(View.VISIBLE);
                        holder.tvF.setText(bean.getOption());
                    }
                }
            }
            // Single choice and true/false share one set of handlers in which a click replaces the
            // whole answer with one letter; multiple choice below toggles letters instead.
            switch (item.getQuestionType()) {
                case "1":// 单选
                case "2":// 判断
                    if ("1".equals(item.getQuestionType())) {
                        holder.questionType.setText("单选题");
                    } else {
                        holder.questionType.setText("判断题");
                    }
                    holder.layoutA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click on the option already checked returns early, so the bean and
                            // the map are not rewritten.
                            if (holder.ivA.isChecked()) {
                                return;
                            }
                            // The bean and questionAnswer are written together, so navigation and
                            // submission see the same answer.
                            item.setSelectAnswer("A");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(true);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);

                            // The selected text turns green and the other five go back to dark
                            // grey, since only one option can be selected.
                            holder.tvA.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    });
                    // Rows B to F repeat the same steps, each with its own letter.
                    holder.layoutB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivB.isChecked()) {
                                return;
                            }
                            item.setSelectAnswer("B");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(true);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);

                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    });
                    holder.layoutC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivC.isChecked()) {
                                return;
                            }
                            item.setSelectAnswer("C");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(true);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);

                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    });
                    holder.layoutD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivD.isChecked()) {
                                return;
                            }
                            item.setSelectAnswer("D");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(true);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(false);

                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    });
                    holder.layoutE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivE.isChecked()) {
                                return;
                            }
                            item.setSelectAnswer("E");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(true);
                            holder.ivF.setChecked(false);

                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#00BB72"));
                            holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                        }
                    });
                    holder.layoutF.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivF.isChecked()) {
                                return;
                            }
                            item.setSelectAnswer("F");
                            questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                            holder.ivA.setChecked(false);
                            holder.ivB.setChecked(false);
                            holder.ivC.setChecked(false);
                            holder.ivD.setChecked(false);
                            holder.ivE.setChecked(false);
                            holder.ivF.setChecked(true);

                            holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            holder.tvF.setTextColor(Color.parseColor("#00BB72"));
                        }
                    });
                    break;
                case "3":// 多选
                    // Multiple choice swaps the check backgrounds of all six rows to
                    // selector_dx_anser.
                    holder.ivA.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));
                    holder.ivB.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));
                    holder.ivD.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));
                    holder.ivC.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));
                    holder.ivE.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));
                    holder.ivF.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_dx_anser));

                    holder.questionType.setText("多选题");
                    // Each click toggles one letter. Adding appends, so the string keeps click
                    // order: A, then C, then A again gives "A", "AC", "C". Removing uses replace,
                    // which strips every copy of the letter.
                    holder.layoutA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivA.isChecked()) {// 需要移除该答案
                                holder.ivA.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("A", ""));
                                // The entry is updated even when the answer becomes empty, so a
                                // question once touched stays in questionAnswer with "".
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvA.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivA.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "A");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvA.setTextColor(Color.parseColor("#00BB72"));
                            }
                        }
                    });
                    // B to F use the same toggle; only B also logs the new answer.
                    holder.layoutB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivB.isChecked()) {// 需要移除该答案
                                holder.ivB.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("B", ""));
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvB.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivB.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "B");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvB.setTextColor(Color.parseColor("#00BB72"));
                            }
                            Log.v("+++++ste", item.getSelectAnswer());
                        }
                    });
                    holder.layoutC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivC.isChecked()) {// 需要移除该答案
                                holder.ivC.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("C", ""));
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvC.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivC.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "C");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvC.setTextColor(Color.parseColor("#00BB72"));
                            }
                        }
                    });
                    holder.layoutD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivD.isChecked()) {// 需要移除该答案
                                holder.ivD.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("D", ""));
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvD.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivD.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "D");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvD.setTextColor(Color.parseColor("#00BB72"));
                            }
                        }
                    });
                    holder.layoutE.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivE.isChecked()) {// 需要移除该答案
                                holder.ivE.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("E", ""));
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvE.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivE.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "E");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvE.setTextColor(Color.parseColor("#00BB72"));
                            }
                        }
                    });
                    holder.layoutF.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.ivF.isChecked()) {// 需要移除该答案
                                holder.ivF.setChecked(false);
                                item.setSelectAnswer(item.getSelectAnswer().replace("F", ""));
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvF.setTextColor(Color.parseColor("#FF333333"));
                            } else {
                                holder.ivF.setChecked(true);
                                item.setSelectAnswer(item.getSelectAnswer() + "F");
                                questionAnswer.put(item.getQuestionId(), item.getSelectAnswer());
                                holder.tvF.setTextColor(Color.parseColor("#00BB72"));
                            }
                        }
                    });
                    break;
            }
            // The page is added to the container and returned as its own key, matching
            // isViewFromObject.
            container.addView(viewItems.get(position));
            return viewItems.get(position);
        }

        /**
         * Holds one page's views, found by id in instantiateItem, so the click listeners can
         * update that page's option rows.
         */
        class ViewHolder {
            /**
             * 问题类型
             **/
            TextView questionType;
            /**
             * 问题
             **/
            MixtureTextView question;
            /**
             * 问题解释
             **/
            TextView explainDetailTv;
            /**
             * Option rows A to F; the click listeners are set on these rows.
             */
            LinearLayout layoutA, layoutB, layoutC, layoutD, layoutE, layoutF;
            /**
             * 答案选项
             **/
            CheckedTextView ivA, ivB, ivC, ivD, ivE, ivF;
            /***** 答案选项内容 *****/
            TextView tvA, tvB, tvC, tvD, tvE, tvF;
            /**
             * Question picture, shown only when the question has a URL.
             */
            ImageView vote_submit_pic;
        }
    }

    /**
     * Runs one countdown tick per Timer message on the main thread, so minute and second change
     * only here. Each check uses the values left by the previous tick, before this tick decrements
     * them.
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 每5分钟的第30秒截图上传一次
            if (second == 30 && minute % 5 == 0) {
                startPhoto();
            }
            // Under two minutes the text turns red. Nothing sets the colour back.
            if (minute < 2) {
                tv_time.setTextColor(Color.RED);
            }
            if (minute == 0) {
                if (second == 0) {
                    // timeUpCount makes the end-of-time submission happen once, even if more ticks
                    // reach 0:00 before the timer is gone.
                    timeUpCount++;
                    if (timeUpCount == 1) {
                        // Formal exam: the live window and socket are torn down before
                        // authentication, and the answers are submitted later from authSuccess.
                        if (type.equals("1")) {// 正规考试
                            // 倒计时结束需要人脸认证 丢弃Dragview
                            clearLive();
                            studyAuthUtils.chooseAuthMethod(authMode, playCurrentType, "0", "考试结束需要认证", null);
                        } else {// 模拟考试直接交卷
                            uploadExamination();
                        }
                    }
                    // The timer is cancelled here, so no further ticks are scheduled.
                    tv_time.setText("倒计时 00:00");
                    if (timer != null) {// timer关闭
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    // In the last minute the minutes field is 0, so the text always starts with
                    // "00:"; 0:10 becomes 00:09.
                    second--;
                    if (second >= 10) {
                        tv_time.setText("倒计时 0" + minute + ":" + second);
                    } else {
                        tv_time.setText("倒计时 0" + minute + ":0" + second);
                    }
                }
            } else {
                // Borrows a minute. 45:00 becomes 44:59 on the very first tick, because startTime
                // schedules with no delay. The minute >= 10 check adds the leading zero, so 9:59
                // shows as 09:59.
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        tv_time.setText("倒计时 " + minute + ":" + second);
                    } else {
                        tv_time.setText("倒计时 0" + minute + ":" + second);
                    }
                } else {
                    // Plain second decrement. The four branches pad minute and second to two
                    // digits, giving for example 12:05 or 03:41.
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            tv_time.setText("倒计时 " + minute + ":" + second);
                        } else {
                            tv_time.setText("倒计时 0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            tv_time.setText("倒计时 " + minute + ":0" + second);
                        } else {
                            tv_time.setText("倒计时 0" + minute + ":0" + second);
                        }
                    }
                }
            }
        }
    };
    /**
     * 启动或停止倒计时
     **/
    private Handler handlerStopTime = new Handler() {
        // What 1 starts the countdown and 0 stops it; getExamTestList sends 1.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startTime();
                    break;
                case 0:
                    stopTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates the Timer and TimerTask if they are missing and schedules the task at once, then
     * every 1000 ms. The task runs on the Timer thread and only posts a message, so every
     * countdown change happens in handlerTime on the main thread.
     */
    private void startTime() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    handlerTime.sendMessage(message);
                }
            };
        }
        if (timer == null || timerTask == null) {
            return;
        }
        // Delay 0 fires the first tick immediately, and that tick already counts down one second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels and drops both. A cancelled TimerTask cannot be scheduled again, so they are set to
     * null and a later startTime builds new ones.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
