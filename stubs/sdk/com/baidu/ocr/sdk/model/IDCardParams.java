// Stand-in for the Baidu OCR SDK's ID-card request parameters.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Request holder whose fields this OCR stub's recognizeIDCard never reads.
 */
public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;

    public File getImageFile() { return imageFile; }
    public void setImageFile(File f) { imageFile = f; }
    public String getIdCardSide() { return idCardSide; }
    public void setIdCardSide(String side) { idCardSide = side; }
    public boolean getDetectDirection() { return detectDirection; }
    public void setDetectDirection(boolean v) { detectDirection = v; }
}
