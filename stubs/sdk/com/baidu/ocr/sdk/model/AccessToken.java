// Stand-in for the Baidu OCR SDK's access token (never made here: no key exists).
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
