/*
 * Carries device details as a list of Arr0Bean records. Each record has text fields for names,
 * codes, states, paths and times, an int device_id, an int workorder_count and a double use_date.
 * Unlike several sibling wrappers, the class is not Serializable, so it cannot be placed in a
 * Bundle as a Serializable extra. Every accessor stores or returns its field directly.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class EquipmentDetailBean {

    /**
     * Null until setArr0 is called, and the setter keeps the given list itself, so changes a
     * caller makes to it afterwards are visible through getArr0.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {

        private String building_name;
        /**
         * The only floating-point field, so a fraction such as 2.5 is kept. When converted to
         * text, 2.5 prints as "2.5" and a whole value 3 prints as "3.0".
         */
        private double use_date;
        private String device_code;
        private String use_state;
        private String stationname;
        /**
         * An int here but a String in MeterCommitBean, so joining records across the two needs
         * Integer.parseInt or String.valueOf.
         */
        private int device_id;
        private String device_brand;
        /**
         * An int count that starts at 0, so a device with no value set cannot be told apart from
         * one with zero work orders.
         */
        private int workorder_count;
        private String device_path;
        private String device_model;
        private String device_state;
        /**
         * next_meter, next_rout and product_time are plain strings, so any ordering or date
         * comparison on them needs parsing first; compared as text, "10" sorts before "9".
         */
        private String next_meter;
        private String username;
        private String device_name;
        private String next_rout;
        private String product_time;

        public String getProduct_time() {
            return product_time;
        }

        public void setProduct_time(String product_time) {
            this.product_time = product_time;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public void setBuilding_name(String building_name) {
            this.building_name = building_name;
        }

        public double getUse_date() {
            return use_date;
        }

        public void setUse_date(double use_date) {
            this.use_date = use_date;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public String getUse_state() {
            return use_state;
        }

        public void setUse_state(String use_state) {
            this.use_state = use_state;
        }

        public String getStationname() {
            return stationname;
        }

        public void setStationname(String stationname) {
            this.stationname = stationname;
        }

        public int getDevice_id() {
            return device_id;
        }

        public void setDevice_id(int device_id) {
            this.device_id = device_id;
        }

        public String getDevice_brand() {
            return device_brand;
        }

        public void setDevice_brand(String device_brand) {
            this.device_brand = device_brand;
        }

        public int getWorkorder_count() {
            return workorder_count;
        }

        public void setWorkorder_count(int workorder_count) {
            this.workorder_count = workorder_count;
        }

        public String getDevice_path() {
            return device_path;
        }

        public void setDevice_path(String device_path) {
            this.device_path = device_path;
        }

        public String getDevice_model() {
            return device_model;
        }

        public void setDevice_model(String device_model) {
            this.device_model = device_model;
        }

        public String getDevice_state() {
            return device_state;
        }

        public void setDevice_state(String device_state) {
            this.device_state = device_state;
        }

        public String getNext_meter() {
            return next_meter;
        }

        public void setNext_meter(String next_meter) {
            this.next_meter = next_meter;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getNext_rout() {
            return next_rout;
        }

        public void setNext_rout(String next_rout) {
            this.next_rout = next_rout;
        }
    }
}
