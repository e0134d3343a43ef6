// Stand-in for the Baidu face SDK's detection settings: it keeps the values the app sets.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Keeps each detection setting the app passes to its setters, but has no getters and nothing in
 * these stubs reads the fields back, so the values change nothing here.
 */
public class FaceConfig {
    private int minFaceSize, headPitch, headYaw, cacheImageNum, cropHeight, secType;
    private float notFace, blurness, brightness, occlusion, eyeClosed, mask, scale, enlargeRatio;
    private boolean openMask, sound, livenessRandom;
    private List<LivenessTypeEnum> livenessTypes;

    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFace = v; }
    public void setBlurnessValue(float v) { blurness = v; }
    public void setBrightnessValue(float v) { brightness = v; }
    public void setOcclusionValue(float v) { occlusion = v; }
    public void setHeadPitchValue(int v) { headPitch = v; }
    public void setHeadYawValue(int v) { headYaw = v; }
    public void setEyeClosedValue(float v) { eyeClosed = v; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public void setOpenMask(boolean v) { openMask = v; }
    public void setMaskValue(float v) { mask = v; }
    public void setSound(boolean v) { sound = v; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setSecType(int v) { secType = v; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypes = v; }
}
