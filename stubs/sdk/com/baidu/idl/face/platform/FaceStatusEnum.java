// Stand-in for the Baidu face SDK's detection outcome, as handed to FaceDetectActivity.onDetectCompletion.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout
}
