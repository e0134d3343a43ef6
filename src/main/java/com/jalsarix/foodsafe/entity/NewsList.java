/*
 * Bean for one page of news rows. Each row has a title, create_at, a view count, first_img and a
 * url. data stays null until it is set.
 */
package com.jalsarix.foodsafe.entity;

import java.util.List;

/**
 * One page of the home screen's news list.
 */
public class NewsList extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * If the reply is parsed by matching field names, renaming underscored fields such as
         * create_at stops them from being filled.
         */
        private String create_at;
        /**
         * A primitive int, so a row whose view count was never set reads as 0, not null.
         */
        private int view;
        private String first_img;
        private String url;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getCreate_at() { return create_at; }
        public void setCreate_at(String create_at) { this.create_at = create_at; }
        public int getView() { return view; }
        public void setView(int view) { this.view = view; }
        public String getFirst_img() { return first_img; }
        public void setFirst_img(String first_img) { this.first_img = first_img; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
