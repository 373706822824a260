/*
 * Loads the device's system build.prop file into a Properties table once, the first time
 * getInstance is called, and then answers key lookups from that in-memory copy. Later edits to the
 * file are not seen.
 */
package com.lansatra.mynec.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 读取系统目录下的 build.prop 属性
 */
public class BuildPropReader {

    private static BuildPropReader instance;
    private final Properties properties = new Properties();

    public static BuildPropReader getInstance() {
        // Creates the instance lazily. Every caller after the first gets the same already-loaded
        // Properties.
        if (instance == null) {
            instance = new BuildPropReader();
        }
        return instance;
    }

    private BuildPropReader() {
        // If the file can't be read, the IOException is only printed, and the table stays empty or
        // partly filled.
        try {
            File f = new File(Environment.getRootDirectory(), "build.prop");
            properties.load(new FileInputStream(f));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for every key when loading failed.
     */
    public boolean hasProperty( Object key) {
        return properties.containsKey(key);
    }

    /**
     * Returns null when the key is absent or the file couldn't be loaded.
     */
    public String getProperty(String key) {
        String value = properties.getProperty(key);
        return value;
    }
}
