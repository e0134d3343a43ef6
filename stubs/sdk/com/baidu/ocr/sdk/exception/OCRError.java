// Stand-in for the Baidu OCR SDK's error. Its message is also a field, which Kotlin callers read
// as `error.message` where a non-null String is wanted.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final String message;

    public OCRError(String message) {
        super(message);
        this.message = message;
    }
}
