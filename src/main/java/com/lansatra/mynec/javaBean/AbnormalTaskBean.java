/*
 * Holds one response-shaped record: a String code plus a list of DataBean rows. Each row has
 * forty-two String fields, most of them prefixed MTASK_ or RTASK_, and a getter and setter for
 * each. No method validates, converts or derives anything. Every field starts as null and keeps
 * whatever value a caller or mapper sets. The getters return the stored references directly,
 * including the list.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * The outer class only carries a code and a list of rows; every per-task value lives in the nested
 * DataBean.
 */
public class AbnormalTaskBean {

    /**
     * code is kept as a String, so any numeric or status meaning is left to the reader; it stays
     * null until setCode is called.
     */
    private String code;
    /**
     * data has no default list, so it is null until setData runs, and callers that iterate it must
     * check for null first.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through this reference
     * are visible in the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference wholesale; a null argument is stored as is.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * DataBean is static, so rows can be created without an AbnormalTaskBean instance; each
     * instance holds one task row.
     */
    public static class DataBean {

        /**
         * Every row field is a String, including those whose names suggest times, states or flags,
         * so nothing is parsed here and each value stays null until its setter is called.
         */
        private String COMPLETION;
        private String D_RTASK_STATE;
        private String F_MTASK_RECEIVER;
        private String F_RTASK_RECEIVER;
        private String HASCHANGED;
        private String ISDELETED;
        /**
         * MPLAN_ID and the MTASK_ fields form one group and the RTASK_ fields a parallel group;
         * the class keeps both side by side and never links or checks one against the other.
         */
        private String MPLAN_ID;
        private String MTASK_CARRY_USER;
        private String MTASK_CHECK;
        private String MTASK_CHECK_S;
        private String MTASK_CREATE_ID;
        private String MTASK_CREATE_NAME;
        private String MTASK_CREATE_TIME;
        private String MTASK_ESTATE;
        private String MTASK_ETIME;
        private String MTASK_ID;
        private String MTASK_ITEM;
        private String MTASK_NAME;
        private String MTASK_PROPETY;
        private String MTASK_RECEIVER;
        private String MTASK_STIME;
        private String MTASK_USER;
        /**
         * The accessors for REASK_CREATE_ID match the field name exactly; a rename has to change
         * the field, getter and setter together, or callers using the old accessor names stop
         * compiling.
         */
        private String REASK_CREATE_ID;
        private String ROLENAME;
        private String RP_ID;
        private String RTASK_BEGIN_TIME;
        private String RTASK_CARRY_USER;
        private String RTASK_CHECK;
        private String RTASK_CHECK_S;
        private String RTASK_CREATE_TIME;
        private String RTASK_ESTATE;
        private String RTASK_ETIME;
        private String RTASK_ID;
        private String RTASK_ITEM;
        private String RTASK_NAME;
        private String RTASK_PROPETY;
        private String RTASK_RECEIVER;
        private String RTASK_STIME;
        private String RTASK_USER;
        private String STATIONAME;
        private String USERNAME;
        /**
         * level is the only lowercase field, so its accessors are getLevel and setLevel rather
         * than an upper-case form like the others.
         */
        private String level;

        /**
         * Accessors are not in field order; each getter just returns its field and each setter
         * overwrites it, with no null or format checks anywhere in the row.
         */
        public String getRTASK_PROPETY() {
            return RTASK_PROPETY;
        }

        public void setRTASK_PROPETY(String RTASK_PROPETY) {
            this.RTASK_PROPETY = RTASK_PROPETY;
        }

        public String getF_RTASK_RECEIVER() {
            return F_RTASK_RECEIVER;
        }

        /**
         * The parameter is spelled f_RTASK_RECEIVER, differing from the field only in case, which
         * is why the assignment needs no this. prefix; renaming the parameter to the exact field
         * name without adding this. would turn this into a self-assignment and the setter would
         * stop storing anything.
         */
        public void setF_RTASK_RECEIVER(String f_RTASK_RECEIVER) {
            F_RTASK_RECEIVER = f_RTASK_RECEIVER;
        }

        public String getRTASK_ID() {
            return RTASK_ID;
        }

        public void setRTASK_ID(String RTASK_ID) {
            this.RTASK_ID = RTASK_ID;
        }

        public String getSTATIONAME() {
            return STATIONAME;
        }

        public void setSTATIONAME(String STATIONAME) {
            this.STATIONAME = STATIONAME;
        }

        /**
         * RTASK_BEGIN_TIME, like the other time fields, is a raw String, so comparing or ordering
         * times depends entirely on the format the caller stored.
         */
        public String getRTASK_BEGIN_TIME() {
            return RTASK_BEGIN_TIME;
        }

        public void setRTASK_BEGIN_TIME(String RTASK_BEGIN_TIME) {
            this.RTASK_BEGIN_TIME = RTASK_BEGIN_TIME;
        }

        /**
         * D_RTASK_STATE and RTASK_ESTATE are separate fields; setting one never updates the other.
         */
        public String getD_RTASK_STATE() {
            return D_RTASK_STATE;
        }

        public void setD_RTASK_STATE(String D_RTASK_STATE) {
            this.D_RTASK_STATE = D_RTASK_STATE;
        }

        public String getRTASK_CARRY_USER() {
            return RTASK_CARRY_USER;
        }

        public void setRTASK_CARRY_USER(String RTASK_CARRY_USER) {
            this.RTASK_CARRY_USER = RTASK_CARRY_USER;
        }

        public String getRTASK_ESTATE() {
            return RTASK_ESTATE;
        }

        public void setRTASK_ESTATE(String RTASK_ESTATE) {
            this.RTASK_ESTATE = RTASK_ESTATE;
        }

        public String getRTASK_RECEIVER() {
            return RTASK_RECEIVER;
        }

        public void setRTASK_RECEIVER(String RTASK_RECEIVER) {
            this.RTASK_RECEIVER = RTASK_RECEIVER;
        }

        public String getRP_ID() {
            return RP_ID;
        }

        public void setRP_ID(String RP_ID) {
            this.RP_ID = RP_ID;
        }

        public String getRTASK_NAME() {
            return RTASK_NAME;
        }

        public void setRTASK_NAME(String RTASK_NAME) {
            this.RTASK_NAME = RTASK_NAME;
        }

        public String getRTASK_ETIME() {
            return RTASK_ETIME;
        }

        public void setRTASK_ETIME(String RTASK_ETIME) {
            this.RTASK_ETIME = RTASK_ETIME;
        }

        public String getREASK_CREATE_ID() {
            return REASK_CREATE_ID;
        }

        public void setREASK_CREATE_ID(String REASK_CREATE_ID) {
            this.REASK_CREATE_ID = REASK_CREATE_ID;
        }

        public String getRTASK_CREATE_TIME() {
            return RTASK_CREATE_TIME;
        }

        public void setRTASK_CREATE_TIME(String RTASK_CREATE_TIME) {
            this.RTASK_CREATE_TIME = RTASK_CREATE_TIME;
        }

        public String getRTASK_USER() {
            return RTASK_USER;
        }

        public void setRTASK_USER(String RTASK_USER) {
            this.RTASK_USER = RTASK_USER;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        /**
         * HASCHANGED is text rather than a boolean, so checks on it must compare strings, and a
         * null result means it was never set.
         */
        public String getHASCHANGED() {
            return HASCHANGED;
        }

        public void setHASCHANGED(String HASCHANGED) {
            this.HASCHANGED = HASCHANGED;
        }

        /**
         * COMPLETION is stored as text with no range check, so any numeric use has to parse it and
         * handle null or non-numeric content.
         */
        public String getCOMPLETION() {
            return COMPLETION;
        }

        public void setCOMPLETION(String COMPLETION) {
            this.COMPLETION = COMPLETION;
        }

        public String getRTASK_STIME() {
            return RTASK_STIME;
        }

        public void setRTASK_STIME(String RTASK_STIME) {
            this.RTASK_STIME = RTASK_STIME;
        }

        /**
         * RTASK_CHECK and RTASK_CHECK_S are independent; reading one tells nothing about the
         * other.
         */
        public String getRTASK_CHECK() {
            return RTASK_CHECK;
        }

        public void setRTASK_CHECK(String RTASK_CHECK) {
            this.RTASK_CHECK = RTASK_CHECK;
        }

        public String getRTASK_ITEM() {
            return RTASK_ITEM;
        }

        public void setRTASK_ITEM(String RTASK_ITEM) {
            this.RTASK_ITEM = RTASK_ITEM;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getROLENAME() {
            return ROLENAME;
        }

        public void setROLENAME(String ROLENAME) {
            this.ROLENAME = ROLENAME;
        }

        public String getMTASK_ETIME() {
            return MTASK_ETIME;
        }

        public void setMTASK_ETIME(String MTASK_ETIME) {
            this.MTASK_ETIME = MTASK_ETIME;
        }

        public String getMTASK_USER() {
            return MTASK_USER;
        }

        public void setMTASK_USER(String MTASK_USER) {
            this.MTASK_USER = MTASK_USER;
        }

        public String getF_MTASK_RECEIVER() {
            return F_MTASK_RECEIVER;
        }

        /**
         * As with F_RTASK_RECEIVER, the case difference between parameter and field is what lets
         * this assignment reach the field without this.
         */
        public void setF_MTASK_RECEIVER(String f_MTASK_RECEIVER) {
            F_MTASK_RECEIVER = f_MTASK_RECEIVER;
        }

        public String getMTASK_CREATE_NAME() {
            return MTASK_CREATE_NAME;
        }

        public void setMTASK_CREATE_NAME(String MTASK_CREATE_NAME) {
            this.MTASK_CREATE_NAME = MTASK_CREATE_NAME;
        }

        /**
         * MTASK_ID and RTASK_ID are both plain Strings held in the same row; nothing here requires
         * either to be non-null or unique.
         */
        public String getMTASK_ID() {
            return MTASK_ID;
        }

        public void setMTASK_ID(String MTASK_ID) {
            this.MTASK_ID = MTASK_ID;
        }

        public String getMTASK_CREATE_TIME() {
            return MTASK_CREATE_TIME;
        }

        public void setMTASK_CREATE_TIME(String MTASK_CREATE_TIME) {
            this.MTASK_CREATE_TIME = MTASK_CREATE_TIME;
        }

        public String getMTASK_NAME() {
            return MTASK_NAME;
        }

        public void setMTASK_NAME(String MTASK_NAME) {
            this.MTASK_NAME = MTASK_NAME;
        }

        public String getMTASK_CARRY_USER() {
            return MTASK_CARRY_USER;
        }

        public void setMTASK_CARRY_USER(String MTASK_CARRY_USER) {
            this.MTASK_CARRY_USER = MTASK_CARRY_USER;
        }

        public String getMPLAN_ID() {
            return MPLAN_ID;
        }

        public void setMPLAN_ID(String MPLAN_ID) {
            this.MPLAN_ID = MPLAN_ID;
        }

        public String getMTASK_RECEIVER() {
            return MTASK_RECEIVER;
        }

        public void setMTASK_RECEIVER(String MTASK_RECEIVER) {
            this.MTASK_RECEIVER = MTASK_RECEIVER;
        }

        public String getMTASK_ITEM() {
            return MTASK_ITEM;
        }

        public void setMTASK_ITEM(String MTASK_ITEM) {
            this.MTASK_ITEM = MTASK_ITEM;
        }

        public String getMTASK_PROPETY() {
            return MTASK_PROPETY;
        }

        public void setMTASK_PROPETY(String MTASK_PROPETY) {
            this.MTASK_PROPETY = MTASK_PROPETY;
        }

        /**
         * ISDELETED is a String, so a row marked deleted stays in the list; filtering is up to
         * whoever reads the rows.
         */
        public String getISDELETED() {
            return ISDELETED;
        }

        public void setISDELETED(String ISDELETED) {
            this.ISDELETED = ISDELETED;
        }

        public String getMTASK_ESTATE() {
            return MTASK_ESTATE;
        }

        public void setMTASK_ESTATE(String MTASK_ESTATE) {
            this.MTASK_ESTATE = MTASK_ESTATE;
        }

        public String getMTASK_CREATE_ID() {
            return MTASK_CREATE_ID;
        }

        public void setMTASK_CREATE_ID(String MTASK_CREATE_ID) {
            this.MTASK_CREATE_ID = MTASK_CREATE_ID;
        }

        public String getMTASK_CHECK() {
            return MTASK_CHECK;
        }

        public void setMTASK_CHECK(String MTASK_CHECK) {
            this.MTASK_CHECK = MTASK_CHECK;
        }

        public String getMTASK_STIME() {
            return MTASK_STIME;
        }

        public void setMTASK_STIME(String MTASK_STIME) {
            this.MTASK_STIME = MTASK_STIME;
        }

        /**
         * RTASK_CHECK_S is set separately from RTASK_CHECK, so updating one leaves the other at
         * its old value.
         */
        public String getRTASK_CHECK_S() {
            return RTASK_CHECK_S;
        }

        public void setRTASK_CHECK_S(String RTASK_CHECK_S) {
            this.RTASK_CHECK_S = RTASK_CHECK_S;
        }

        /**
         * MTASK_CHECK_S mirrors RTASK_CHECK_S for the MTASK_ group and is likewise not tied to
         * MTASK_CHECK.
         */
        public String getMTASK_CHECK_S() {
            return MTASK_CHECK_S;
        }

        public void setMTASK_CHECK_S(String MTASK_CHECK_S) {
            this.MTASK_CHECK_S = MTASK_CHECK_S;
        }
    }
}
