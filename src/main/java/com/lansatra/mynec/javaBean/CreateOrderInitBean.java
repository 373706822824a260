/*
 * Holds a two-level tree of plain values: arr0 is a list of Arr0Bean records, and each record
 * carries a currentDate string plus two lists. One is builds, made of BuildsBean entries that pair
 * an int id with a name; the other is businessClass, made of BusinessClassBean entries that pair a
 * name with an int number. No type here implements Serializable, and each one only stores and
 * returns what it is given.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class CreateOrderInitBean {

    /**
     * Stays null until setArr0 is called; the setter keeps the caller's list object itself, so
     * later changes to that list show through getArr0.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {

        private String currentDate;
        /**
         * Like businessClass below, this is null until its setter runs, so code walking the tree
         * should test for null before iterating.
         */
        private List<BuildsBean> builds;
        private List<BusinessClassBean> businessClass;

        public String getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(String currentDate) {
            this.currentDate = currentDate;
        }

        public List<BuildsBean> getBuilds() {
            return builds;
        }

        public void setBuilds(List<BuildsBean> builds) {
            this.builds = builds;
        }

        public List<BusinessClassBean> getBusinessClass() {
            return businessClass;
        }

        public void setBusinessClass(List<BusinessClassBean> businessClass) {
            this.businessClass = businessClass;
        }

        public static class BuildsBean {
            /**
             * An int, so it reads 0 until set, and a 0 cannot be told apart from an id that was
             * never set.
             */
            private int BUILDING_ID;
            private String BUILDING_NAME;

            public String getBUILDING_NAME() {
                return BUILDING_NAME;
            }

            public void setBUILDING_NAME(String BUILDING_NAME) {
                this.BUILDING_NAME = BUILDING_NAME;
            }

            public int getBUILDING_ID() {
                return BUILDING_ID;
            }

            public void setBUILDING_ID(int BUILDING_ID) {
                this.BUILDING_ID = BUILDING_ID;
            }
        }

        public static class BusinessClassBean {

            private String DEVICENAME;
            private int DEVICENO;

            public String getDEVICENAME() {
                return DEVICENAME;
            }

            public void setDEVICENAME(String DEVICENAME) {
                this.DEVICENAME = DEVICENAME;
            }

            public int getDEVICENO() {
                return DEVICENO;
            }

            public void setDEVICENO(int DEVICENO) {
                this.DEVICENO = DEVICENO;
            }
        }
    }
}
