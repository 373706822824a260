/*
 * Holds a list of notices: arr0 carries one Arr0Bean per notice with its id, title, HTML body and
 * publish time, all kept as plain strings with no parsing.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 公告列表（noticeListUrl）
 */
public class NoticeListBean {

    /**
     * Null until set; an empty list means no notices, so callers should check both cases before
     * indexing.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {
        private String notice_id;       //公告id
        private String notice_title;    //公告标题
        /**
         * Raw HTML, so it needs an HTML-capable view or parser to show as formatting rather than
         * as tags.
         */
        private String notice_content;  //公告内容(html)
        private String notice_time;     //发布时间

        public String getNotice_id() {
            return notice_id;
        }

        public void setNotice_id(String notice_id) {
            this.notice_id = notice_id;
        }

        public String getNotice_title() {
            return notice_title;
        }

        public void setNotice_title(String notice_title) {
            this.notice_title = notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public void setNotice_content(String notice_content) {
            this.notice_content = notice_content;
        }

        public String getNotice_time() {
            return notice_time;
        }

        public void setNotice_time(String notice_time) {
            this.notice_time = notice_time;
        }
    }
}
