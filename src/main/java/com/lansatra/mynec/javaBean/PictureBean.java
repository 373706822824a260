/*
 * Holds the uploaded images' server addresses; picUrls is filled only by reflection and is null
 * when the key is absent.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 图片上传（imageUploadApiUrl）的返回：{"picUrls":["...", ...]}，服务器上的图片地址
 */
public class PictureBean {

    private List<String> picUrls;

    public List<String> getPicUrls() {
        return picUrls;
    }
}
