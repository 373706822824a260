/*
 * Holds a list of rows under arr0, each row being ten string-valued properties with a getter and a
 * setter apiece. No method derives or checks anything, so whatever is set is returned unchanged,
 * and nothing is validated or defaulted.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class StandartMaintenanceBean {


    /**
     * Null until setArr0 is called, so callers reading getArr0 must handle null as well as an
     * empty list.
     */
    private List<Arr0Bean> arr0;

    /**
     * Returns the stored list itself, so changes made through the result are seen by every holder
     * of this bean.
     */
    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * Static nested, so rows can be built without an outer instance. The simple name Arr0Bean is
     * reused by other beans in this package, so refer to it as StandartMaintenanceBean.Arr0Bean to
     * get this row type.
     */
    public static class Arr0Bean {

        /**
         * All ten fields are String, ids included, so no numeric parsing happens here and unset
         * fields read as null.
         */
        private String MATTER_CONTENT;
        private String ITEM_TYPE;
        private String MATTER_LEVEL;
        private String DEVICE_ID;
        private String ITEM_ID;
        private String MRECORD_STATION_BUILD;
        private String MATTER_METHOD;
        private String MATTER_POSITION;
        private String PIC_PATH_STANDARD;
        private String MATTER_METHODID;

        public String getMATTER_METHOD() {
            return MATTER_METHOD;
        }

        public void setMATTER_METHOD(String MATTER_METHOD) {
            this.MATTER_METHOD = MATTER_METHOD;
        }

        public String getMATTER_METHODID() {
            return MATTER_METHODID;
        }

        public void setMATTER_METHODID(String MATTER_METHODID) {
            this.MATTER_METHODID = MATTER_METHODID;
        }

        public String getMATTER_POSITION() {
            return MATTER_POSITION;
        }

        public void setMATTER_POSITION(String MATTER_POSITION) {
            this.MATTER_POSITION = MATTER_POSITION;
        }

        public String getPIC_PATH_STANDARD() {
            return PIC_PATH_STANDARD;
        }

        public void setPIC_PATH_STANDARD(String PIC_PATH_STANDARD) {
            this.PIC_PATH_STANDARD = PIC_PATH_STANDARD;
        }

        public String getMATTER_CONTENT() {
            return MATTER_CONTENT;
        }

        public void setMATTER_CONTENT(String MATTER_CONTENT) {
            this.MATTER_CONTENT = MATTER_CONTENT;
        }

        public String getITEM_TYPE() {
            return ITEM_TYPE;
        }

        public void setITEM_TYPE(String ITEM_TYPE) {
            this.ITEM_TYPE = ITEM_TYPE;
        }

        public String getMATTER_LEVEL() {
            return MATTER_LEVEL;
        }

        public void setMATTER_LEVEL(String MATTER_LEVEL) {
            this.MATTER_LEVEL = MATTER_LEVEL;
        }

        public String getDEVICE_ID() {
            return DEVICE_ID;
        }

        public void setDEVICE_ID(String DEVICE_ID) {
            this.DEVICE_ID = DEVICE_ID;
        }

        public String getITEM_ID() {
            return ITEM_ID;
        }

        public void setITEM_ID(String ITEM_ID) {
            this.ITEM_ID = ITEM_ID;
        }

        public String getMRECORD_STATION_BUILD() {
            return MRECORD_STATION_BUILD;
        }

        public void setMRECORD_STATION_BUILD(String MRECORD_STATION_BUILD) {
            this.MRECORD_STATION_BUILD = MRECORD_STATION_BUILD;
        }
    }
}
