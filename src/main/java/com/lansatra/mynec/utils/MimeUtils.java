/*
 * Maps a dot-less file extension to a MIME type through the system MimeTypeMap, lowercasing it so
 * "JPG" matches "jpg"; null, empty or unknown extensions give null.
 */
package com.lansatra.mynec.utils;

import android.webkit.MimeTypeMap;

/**
 * 文件后缀名与MIME类型的对应
 */
public class MimeUtils {

    /**
     * 根据后缀名（不带"."）取得MIME类型，未知时返回null
     */
    public static String getMimeTypeForExtension(String extension) {
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
