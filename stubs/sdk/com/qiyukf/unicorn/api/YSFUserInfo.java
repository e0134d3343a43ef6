// Stand-in for the Qiyu customer-service SDK's user info: an id and the user's fields as a JSON string.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
