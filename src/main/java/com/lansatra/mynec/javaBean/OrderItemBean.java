/*
 * Serializable container for a list of work-order records kept in arr0, each record being one
 * Arr0Bean of string fields. Callers fill or read the list through the accessors. Nothing here
 * validates or converts values: statuses, contacts and times stay as whatever text was set.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: OrderItemBean
 */

public class OrderItemBean implements Serializable {
    /**
     * Stays null until setArr0 is called, so readers must allow for a missing list as well as an
     * empty one.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * Static nested, so a record can be created and serialized without any OrderItemBean instance,
     * and its Serializable marker lets arr0 lists travel with the outer bean.
     */
    public static class Arr0Bean implements Serializable {

        /**
         * A code value kept apart from WORKORDER_STATUSNAME below, so the code and its display
         * text can differ and must be set separately.
         */
        private String WORKORDER_STATUS; // 工单状态代号
        /**
         * Both this field and WORKORDER_CONTACTPERSON carry the same description, yet they are
         * separate values with separate accessors.
         */
        private String WORKORDER_CREATERNAME; // 派单人
        private String WORKORDER_CONTACT;         // 派单人电话
        private String WORKORDER_ID;              // 工单ID
        private String WORKORDER_NAME;            // 工单名称
        private String WORKORDER_CONTACTPERSON;   // 派单人
        /**
         * Kept as raw text, so any date parsing or ordering is left to the caller.
         */
        private String WORKORDER_CREATETIME;      // 工单生产时间
        private String WORKORDER_STATUSNAME;      // 工单状态名称


        /**
         * Explicit no-argument constructor, so the bean can be built empty and filled through its
         * setters.
         */
        public Arr0Bean() {
        }

        public String getWORKORDER_STATUS() {
            return WORKORDER_STATUS;
        }

        public void setWORKORDER_STATUS(String WORKORDER_STATUS) {
            this.WORKORDER_STATUS = WORKORDER_STATUS;
        }

        public String getWORKORDER_CREATERNAME() {
            return WORKORDER_CREATERNAME;
        }

        public void setWORKORDER_CREATERNAME(String WORKORDER_CREATERNAME) {
            this.WORKORDER_CREATERNAME = WORKORDER_CREATERNAME;
        }

        public String getWORKORDER_CONTACT() {
            return WORKORDER_CONTACT;
        }

        public void setWORKORDER_CONTACT(String WORKORDER_CONTACT) {
            this.WORKORDER_CONTACT = WORKORDER_CONTACT;
        }

        public String getWORKORDER_ID() {
            return WORKORDER_ID;
        }

        public void setWORKORDER_ID(String WORKORDER_ID) {
            this.WORKORDER_ID = WORKORDER_ID;
        }

        public String getWORKORDER_NAME() {
            return WORKORDER_NAME;
        }

        public void setWORKORDER_NAME(String WORKORDER_NAME) {
            this.WORKORDER_NAME = WORKORDER_NAME;
        }

        public String getWORKORDER_CONTACTPERSON() {
            return WORKORDER_CONTACTPERSON;
        }

        public void setWORKORDER_CONTACTPERSON(String WORKORDER_CONTACTPERSON) {
            this.WORKORDER_CONTACTPERSON = WORKORDER_CONTACTPERSON;
        }

        public String getWORKORDER_CREATETIME() {
            return WORKORDER_CREATETIME;
        }

        public void setWORKORDER_CREATETIME(String WORKORDER_CREATETIME) {
            this.WORKORDER_CREATETIME = WORKORDER_CREATETIME;
        }

        public String getWORKORDER_STATUSNAME() {
            return WORKORDER_STATUSNAME;
        }

        public void setWORKORDER_STATUSNAME(String WORKORDER_STATUSNAME) {
            this.WORKORDER_STATUSNAME = WORKORDER_STATUSNAME;
        }
    }
}
