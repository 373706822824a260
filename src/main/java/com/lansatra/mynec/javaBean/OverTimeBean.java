/*
 * Maps the overdue-task response into objects: result wraps arr0, and each Arr0Bean row is read as
 * either a route task or a meter task. The fields of the other kind stay null, so a caller tells
 * the two apart by which group, such as RTASK_ID or MTASK_ID, is non-null. Time values sit in
 * TimeBean objects and must be parsed from text before use. No class here has a setter, so only
 * reflection fills the fields, and a field whose name differs from its JSON key stays null.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * The overdue tasks of a station (outTimeTaskUrl, read raw): {"result":{"arr0":[...]}}. Each row is
 * either a route task (RTASK_* fields, REASK_CREATE_ID, RP_ID) or a meter task (MTASK_* fields, MPLAN_ID);
 * times come as objects whose "time" is the epoch milliseconds as text. *_CHECK_S is the approval state.
 */
public class OverTimeBean {
    /**
     * Null if the response lacks result; guard it before calling getArr0.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Null when the key is missing and empty when no row came back; rows keep the order the
         * server sent.
         */
        private List<Arr0Bean> arr0;

        public List<Arr0Bean> getArr0() {
            return arr0;
        }

        public static class Arr0Bean {
            private String RTASK_NAME;
            private String RTASK_PROPETY;
            private String RTASK_ITEM;
            private String RTASK_ESTATE;
            private String RTASK_CHECK;
            private String RTASK_ID;
            private String RTASK_USER;
            private String RTASK_RECEIVER;
            private String RTASK_CARRY_USER;
            /**
             * Route approval state as text; meter rows hold theirs in MTASK_CHECK_S, so code
             * reading a mixed list has to look at both.
             */
            private String RTASK_CHECK_S;
            /**
             * Start, end and create times of a route task; each is null when its key is absent, so
             * guard it before calling getTime.
             */
            private TimeBean RTASK_STIME;
            private TimeBean RTASK_ETIME;
            private TimeBean RTASK_CREATE_TIME;
            private String MTASK_NAME;
            private String MTASK_PROPETY;
            private String MTASK_ITEM;
            private String MTASK_ESTATE;
            private String MTASK_CHECK;
            private String MTASK_ID;
            private String MTASK_USER;
            private String MTASK_RECEIVER;
            private String MTASK_CARRY_USER;
            private String MTASK_CHECK_S;
            private TimeBean MTASK_STIME;
            private TimeBean MTASK_ETIME;
            private TimeBean MTASK_CREATE_TIME;
            /**
             * Creator id for route rows; meter rows carry theirs in MTASK_CREATE_ID instead.
             */
            private String REASK_CREATE_ID;
            private String MTASK_CREATE_ID;
            /**
             * RP_ID belongs to route rows and MPLAN_ID to meter rows; only the one matching the
             * row's kind is expected to be set.
             */
            private String RP_ID;
            private String MPLAN_ID;
            private String HASCHANGED;
            private String STATIONAME;
            /**
             * Lower-case, unlike the other fields, so the JSON key must also be the lower-case
             * word level.
             */
            private String level;

            public String getRTASK_NAME() {
                return RTASK_NAME;
            }

            public String getRTASK_PROPETY() {
                return RTASK_PROPETY;
            }

            public String getRTASK_ITEM() {
                return RTASK_ITEM;
            }

            public String getRTASK_ESTATE() {
                return RTASK_ESTATE;
            }

            public String getRTASK_CHECK() {
                return RTASK_CHECK;
            }

            public String getRTASK_ID() {
                return RTASK_ID;
            }

            public String getRTASK_USER() {
                return RTASK_USER;
            }

            public String getRTASK_RECEIVER() {
                return RTASK_RECEIVER;
            }

            public String getRTASK_CARRY_USER() {
                return RTASK_CARRY_USER;
            }

            public String getRTASK_CHECK_S() {
                return RTASK_CHECK_S;
            }

            public TimeBean getRTASK_STIME() {
                return RTASK_STIME;
            }

            public TimeBean getRTASK_ETIME() {
                return RTASK_ETIME;
            }

            public TimeBean getRTASK_CREATE_TIME() {
                return RTASK_CREATE_TIME;
            }

            public String getMTASK_NAME() {
                return MTASK_NAME;
            }

            public String getMTASK_PROPETY() {
                return MTASK_PROPETY;
            }

            public String getMTASK_ITEM() {
                return MTASK_ITEM;
            }

            public String getMTASK_ESTATE() {
                return MTASK_ESTATE;
            }

            public String getMTASK_CHECK() {
                return MTASK_CHECK;
            }

            public String getMTASK_ID() {
                return MTASK_ID;
            }

            public String getMTASK_USER() {
                return MTASK_USER;
            }

            public String getMTASK_RECEIVER() {
                return MTASK_RECEIVER;
            }

            public String getMTASK_CARRY_USER() {
                return MTASK_CARRY_USER;
            }

            public String getMTASK_CHECK_S() {
                return MTASK_CHECK_S;
            }

            public TimeBean getMTASK_STIME() {
                return MTASK_STIME;
            }

            public TimeBean getMTASK_ETIME() {
                return MTASK_ETIME;
            }

            public TimeBean getMTASK_CREATE_TIME() {
                return MTASK_CREATE_TIME;
            }

            public String getREASK_CREATE_ID() {
                return REASK_CREATE_ID;
            }

            public String getMTASK_CREATE_ID() {
                return MTASK_CREATE_ID;
            }

            public String getRP_ID() {
                return RP_ID;
            }

            public String getMPLAN_ID() {
                return MPLAN_ID;
            }

            public String getHASCHANGED() {
                return HASCHANGED;
            }

            public String getSTATIONAME() {
                return STATIONAME;
            }

            public String getLevel() {
                return level;
            }
        }
    }

    /** A time as the server sends it: {"time":"1700000000000"}. */
    public static class TimeBean {
        /**
         * Epoch milliseconds as text, so it must be parsed, for example new
         * Date(Long.parseLong(time)); Long.parseLong throws NumberFormatException for null or
         * non-digit text, so guard before parsing.
         */
        private String time;

        public String getTime() {
            return time;
        }
    }
}
