/*
 * Serializable container for a list of task records in arr0, each an Arr0Bean mixing string and
 * int fields. The list and its records are filled and read only through plain getters and setters
 * with no checks or conversion. Accessor names copy the field names letter for letter, odd
 * spellings and lower-case manager_id included, so renaming a field changes the public method
 * names too.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OverTimeTaskBean
 * @Description: 描述 --- 用于存放超期任务信息类
 */

public class OverTimeTaskBean implements Serializable{


    /**
     * Null until setArr0 runs; an empty list and an unset list are distinct states.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * Static nested and Serializable, so records can exist and be serialized without an outer
     * instance.
     */
    public static class Arr0Bean implements Serializable {
        /**
         * Spelled RTASK_PROPETY, and its accessors keep that exact spelling.
         */
        private String RTASK_PROPETY;          // 状态名
        /**
         * Held as text rather than boolean, so callers compare string values instead of testing
         * true or false.
         */
        private String HASCHANGED;             // 是否挂起
        /**
         * An int, so when unset it reads 0, which cannot be told apart from a real value of 0.
         */
        private int RTASK_RECEIVER;            // 工单接收人
        /**
         * The only field without a description; it is stored and returned as given.
         */
        private String RTASK_ITEM;
        /**
         * The one lower-case field, which is why its accessors are getManager_id and
         * setManager_id.
         */
        private String manager_id;             // 经理ID
        /**
         * Prefixed REASK rather than RTASK; as an int it defaults to 0 when never set.
         */
        private int REASK_CREATE_ID;           // 创建人员ID
        private String RTASK_ESTATE;           // 化工单状态
        private String RTASK_CHECK;            // 是否检查
        private String RTASK_ID;               // 化工单ID
        private String RTASK_STIME;            // 化工单开始时间
        /**
         * Text flag, not boolean, like HASCHANGED and RTASK_CHECK.
         */
        private String ISDELETED;              // 是否被删除
        private String RP_ID;                  // 用于进行设备登记的必填字段
        /**
         * Numeric type code, default 0 when unset.
         */
        private int RTASK_TYPE;                // 化工单类型
        private String RTASK_NAME;             // 化工单名称
        /**
         * Numeric, like RTASK_RECEIVER, so 0 also means unset.
         */
        private int RTASK_USER;                // 化工单操作人员
        /**
         * Start, end and creation times are all kept as unparsed strings.
         */
        private String RTASK_ETIME;            // 化工单结束时间
        private String RTASK_CREATE_TIME;      //化工单生产时间


        /**
         * Explicit empty constructor, so a record can be created blank and then filled through the
         * setters.
         */
        public Arr0Bean() {
        }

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

        public int getRTASK_RECEIVER() {
            return RTASK_RECEIVER;
        }

        public void setRTASK_RECEIVER(int RTASK_RECEIVER) {
            this.RTASK_RECEIVER = RTASK_RECEIVER;
        }

        public String getRTASK_ITEM() {
            return RTASK_ITEM;
        }

        public void setRTASK_ITEM(String RTASK_ITEM) {
            this.RTASK_ITEM = RTASK_ITEM;
        }

        public String getManager_id() {
            return manager_id;
        }

        public void setManager_id(String manager_id) {
            this.manager_id = manager_id;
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

        public int getRTASK_USER() {
            return RTASK_USER;
        }

        public void setRTASK_USER(int RTASK_USER) {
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

        public void setRTASK_CREATE_TIME(String RTASK_CREATE_TIME) {
            this.RTASK_CREATE_TIME = RTASK_CREATE_TIME;
        }
    }
}
