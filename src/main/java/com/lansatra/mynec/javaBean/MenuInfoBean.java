/*
 * Wraps a list of Arr0Bean records with plain getters and setters. Each record holds ten string
 * fields covering a station, a user, a version path and number, status values and a head image
 * URL. Only the outer class overrides toString, and it prints the list through the list's own
 * toString.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class MenuInfoBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    @Override
    public String toString() {
        // String concatenation calls arr0's toString, which for a java.util list prints each
        // element's toString. Arr0Bean does not override it, so elements print as class name plus
        // hash code, and an unset list prints as MenuInfoBean{arr0=null}.
        return "MenuInfoBean{" +
                "arr0=" + arr0 +
                '}';
    }

    public static class Arr0Bean {
        /**
         * Stored as text, so no date parsing or validation happens here.
         */
        private String currentTime;
        private String station_id;
        private String station_name;
        private String status;
        private String username;
        /**
         * version_path and version_num are both strings, so comparing versions needs parsing; as
         * text, "1.10" sorts before "1.9".
         */
        private String version_path;
        private String version_num;
        private String personStatus;
        private String gendar;
        private String headUrl;

        public String getPersonStatus() {
            return personStatus;
        }

        public void setPersonStatus(String personStatus) {
            this.personStatus = personStatus;
        }

        public String getGendar() {
            return gendar;
        }

        public void setGendar(String gendar) {
            this.gendar = gendar;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getStation_id() {
            return station_id;
        }

        public void setStation_id(String station_id) {
            this.station_id = station_id;
        }

        public String getStation_name() {
            return station_name;
        }

        public void setStation_name(String station_name) {
            this.station_name = station_name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getVersion_path() {
            return version_path;
        }

        public void setVersion_path(String version_path) {
            this.version_path = version_path;
        }

        public String getVersion_num() {
            return version_num;
        }

        public void setVersion_num(String version_num) {
            this.version_num = version_num;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }
    }
}
