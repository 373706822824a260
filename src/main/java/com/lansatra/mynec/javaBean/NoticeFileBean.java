/*
 * Holds a notice's attachment list: arr0 carries one Arr0Bean per attachment, each pairing a
 * display name with a download path given relative to the server. arr0 stays null until set, so
 * check it before iterating.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 公告附件列表（noticeFileListUrl）
 */
public class NoticeFileBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {
        private String file_name;   //附件名称
        private String file_path;   //附件下载路径(相对服务器地址)

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}
