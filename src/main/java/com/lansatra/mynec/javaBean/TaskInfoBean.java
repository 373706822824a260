/*
 * Wraps a list of task rows under arr0; each row holds sixteen task fields with plain accessors
 * and no logic. Fifteen of those fields share names and types with TaskCacheBean, the
 * LitePal-stored record, while RECEIVER_NAME exists only here. The two classes are unrelated
 * types, so moving a row into that record means copying the shared fields one by one and filling
 * its other five fields separately.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class TaskInfoBean {


    /**
     * Null until setArr0 runs; getArr0 hands back this same list, not a copy.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * A different class from the Arr0Bean types nested in other beans of this package, despite the
     * shared simple name, so qualify it as TaskInfoBean.Arr0Bean.
     */
    public static class Arr0Bean {

        private String HASCHANGED;
        private String RTASK_ITEM;
        /**
         * Only REASK_CREATE_ID and RTASK_TYPE are int; when unset they read 0 rather than null, so
         * a real 0 can't be told apart from a missing value.
         */
        private int REASK_CREATE_ID;
        private String RTASK_ESTATE;
        private String RTASK_CHECK;
        /**
         * RTASK_ID is a String, so comparisons between rows must use equals rather than ==.
         */
        private String RTASK_ID;
        private String RTASK_STIME;
        private String ISDELETED;
        private String RP_ID;
        private int RTASK_TYPE;
        private String RTASK_NAME;
        private String RTASK_USER;
        private String RTASK_ETIME;
        private String RTASK_CREATE_TIME;
        /**
         * RECEIVER_NAME and RTASK_PROPETY are declared beside their accessors rather than with the
         * other fields, but they are still ordinary private fields of this row.
         */
        private String RECEIVER_NAME;

        public String getRECEIVER_NAME() {
            return RECEIVER_NAME;
        }

        public void setRECEIVER_NAME(String RECEIVER_NAME) {
            this.RECEIVER_NAME = RECEIVER_NAME;
        }

        private String RTASK_PROPETY;

        public String getRTASK_PROPETY() {
            return RTASK_PROPETY;
        }

        public void setRTASK_PROPETY(String RTASK_PROPETY) {
            this.RTASK_PROPETY = RTASK_PROPETY;
        }


        public String getHASCHANGED() {
            return HASCHANGED;
        }

        public void setHASCHANGED(String HASCHANGED) {
            this.HASCHANGED = HASCHANGED;
        }

        public String getRTASK_ITEM() {
            return RTASK_ITEM;
        }

        public void setRTASK_ITEM(String RTASK_ITEM) {
            this.RTASK_ITEM = RTASK_ITEM;
        }

        public int getREASK_CREATE_ID() {
            return REASK_CREATE_ID;
        }

        public void setREASK_CREATE_ID(int REASK_CREATE_ID) {
            this.REASK_CREATE_ID = REASK_CREATE_ID;
        }

        public String getRTASK_ESTATE() {
            return RTASK_ESTATE;
        }

        public void setRTASK_ESTATE(String RTASK_ESTATE) {
            this.RTASK_ESTATE = RTASK_ESTATE;
        }

        public String getRTASK_CHECK() {
            return RTASK_CHECK;
        }

        public void setRTASK_CHECK(String RTASK_CHECK) {
            this.RTASK_CHECK = RTASK_CHECK;
        }

        public String getRTASK_ID() {
            return RTASK_ID;
        }

        public void setRTASK_ID(String RTASK_ID) {
            this.RTASK_ID = RTASK_ID;
        }

        public String getRTASK_STIME() {
            return RTASK_STIME;
        }

        public void setRTASK_STIME(String RTASK_STIME) {
            this.RTASK_STIME = RTASK_STIME;
        }

        public String getISDELETED() {
            return ISDELETED;
        }

        public void setISDELETED(String ISDELETED) {
            this.ISDELETED = ISDELETED;
        }

        public String getRP_ID() {
            return RP_ID;
        }

        public void setRP_ID(String RP_ID) {
            this.RP_ID = RP_ID;
        }

        public int getRTASK_TYPE() {
            return RTASK_TYPE;
        }

        public void setRTASK_TYPE(int RTASK_TYPE) {
            this.RTASK_TYPE = RTASK_TYPE;
        }

        public String getRTASK_NAME() {
            return RTASK_NAME;
        }

        public void setRTASK_NAME(String RTASK_NAME) {
            this.RTASK_NAME = RTASK_NAME;
        }

        public String getRTASK_USER() {
            return RTASK_USER;
        }

        public void setRTASK_USER(String RTASK_USER) {
            this.RTASK_USER = RTASK_USER;
        }

        public String getRTASK_ETIME() {
            return RTASK_ETIME;
        }

        public void setRTASK_ETIME(String RTASK_ETIME) {
            this.RTASK_ETIME = RTASK_ETIME;
        }

        public String getRTASK_CREATE_TIME() {
            return RTASK_CREATE_TIME;
        }

        /**
         * Stores the value unchanged; no format is checked, so any string, null included, is
         * accepted.
         */
        public void setRTASK_CREATE_TIME(String RTASK_CREATE_TIME) {
            this.RTASK_CREATE_TIME = RTASK_CREATE_TIME;
        }
    }
}
