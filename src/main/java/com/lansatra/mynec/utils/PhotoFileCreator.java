/*
 * Returns a new .jpg path under the NECdata folder of external storage, creating the folder first;
 * the name comes from the current time in milliseconds, and the file itself is not created.
 */
package com.lansatra.mynec.utils;

import android.os.Environment;

import java.io.File;

/**
 * 创建拍照保存的图片文件
 */
public class PhotoFileCreator {

    public File createPhotoFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "NECdata");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
