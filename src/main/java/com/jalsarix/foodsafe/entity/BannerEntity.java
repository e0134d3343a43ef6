/*
 * Holds the banner list read from the reply's data field, with each slide's first_img and url as
 * text.
 */
package com.jalsarix.foodsafe.entity;

import java.util.List;

/**
 * The home screen's banner slides.
 */
public class BannerEntity extends BaseEntity {
    /**
     * Stays null until setData is called or a parser fills it, so readers should check it before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String first_img;
        private String url;

        public String getFirst_img() { return first_img; }
        public void setFirst_img(String first_img) { this.first_img = first_img; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
