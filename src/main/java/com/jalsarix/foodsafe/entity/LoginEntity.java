package com.jalsarix.foodsafe.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Login reply (password or SMS-code login). Serializable, as it travels in an Intent; a Java bean
 * so that both getData() and .data work from Kotlin.
 */
public class LoginEntity extends BaseEntity implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String accesstoken;
        private String mobile;
        private String userName;
        private String headPic;
        /** "1" once the real-person check passed, else "0". */
        private String authReal;
        private String idCard;
        /** "0" when posts and city are set and only the delivery address is missing, else "1". */
        private String regpost;
        private boolean isCompany_id;
        private List<String> post_id;
        private String city_id;

        public String getAccesstoken() { return accesstoken; }
        public void setAccesstoken(String accesstoken) { this.accesstoken = accesstoken; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getHeadPic() { return headPic; }
        public void setHeadPic(String headPic) { this.headPic = headPic; }
        public String getAuthReal() { return authReal; }
        public void setAuthReal(String authReal) { this.authReal = authReal; }
        public String getIdCard() { return idCard; }
        public void setIdCard(String idCard) { this.idCard = idCard; }
        public String getRegpost() { return regpost; }
        public void setRegpost(String regpost) { this.regpost = regpost; }
        public boolean isCompany_id() { return isCompany_id; }
        public void setCompany_id(boolean isCompany_id) { this.isCompany_id = isCompany_id; }
        public List<String> getPost_id() { return post_id; }
        public void setPost_id(List<String> post_id) { this.post_id = post_id; }
        public String getCity_id() { return city_id; }
        public void setCity_id(String city_id) { this.city_id = city_id; }
    }
}
