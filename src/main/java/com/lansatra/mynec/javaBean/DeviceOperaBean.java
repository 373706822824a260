/*
 * Wraps a list of device records so the whole set can be handed around as one object. Each record
 * is an Arr0Bean of text fields plus an int device_id. Every accessor just stores or returns its
 * field, and arr0 stays null until setArr0 is called.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be passed in a Bundle or Intent; the nested Arr0Bean implements
 * Serializable itself, so a non-empty list can be serialized as well.
 */
public class DeviceOperaBean implements Serializable {

    /**
     * Serializing the wrapper also requires the List object itself to be Serializable, which holds
     * for java.util.ArrayList and LinkedList.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean implements Serializable {

        private String device_state;
        private String device_name;
        private String use_state;
        /**
         * install_time and enable_time are kept as raw text, so comparing them by time needs
         * parsing first; as plain strings they sort by character, not by time.
         */
        private String install_time;
        private String deviceno;
        private String enable_time;
        /**
         * The only numeric field; as an int it reads 0 when never set, while deviceno beside it is
         * text.
         */
        private int device_id;
        private String userno;
        private String device_path;

        public String getDevice_state() {
            return device_state;
        }

        public void setDevice_state(String device_state) {
            this.device_state = device_state;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getUse_state() {
            return use_state;
        }

        public void setUse_state(String use_state) {
            this.use_state = use_state;
        }

        public String getInstall_time() {
            return install_time;
        }

        public void setInstall_time(String install_time) {
            this.install_time = install_time;
        }

        public String getDeviceno() {
            return deviceno;
        }

        public void setDeviceno(String deviceno) {
            this.deviceno = deviceno;
        }

        public String getEnable_time() {
            return enable_time;
        }

        public void setEnable_time(String enable_time) {
            this.enable_time = enable_time;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public String getUserno() {
            return userno;
        }

        public void setUserno(String userno) {
            this.userno = userno;
        }

        public String getDevice_path() {
            return device_path;
        }

        public void setDevice_path(String device_path) {
            this.device_path = device_path;
        }
    }
}
