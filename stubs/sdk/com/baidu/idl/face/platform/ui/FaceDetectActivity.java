// Stand-in for the Baidu face SDK's detection screen base. No licence and no camera: detection never
// succeeds; it reports a timeout to onDetectCompletion and finishes without RESULT_OK.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        new Handler(Looper.getMainLooper()).post(() -> {
            onDetectCompletion(FaceStatusEnum.Error_DetectTimeout, "人脸检测超时", new HashMap<>());
            if (!isFinishing()) finish();
        });
    }

    /** Called once with the outcome; on OK base64ImageMap would hold base64 JPEG images by name. */
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
