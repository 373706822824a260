/*
 * Holds a schedule snapshot. Its top level has the text fields userName, date, week, time,
 * workButton and workType, an int sum, and a listInfor list of ListInforBean entries. Each entry
 * has six strings (bantdate, bantname, bantype, shangb, xiab, dutyid) and three boolean flags. All
 * members are plain stored values with no checks, so whatever a caller sets comes back unchanged.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable for passing between screens; the nested ListInforBean is Serializable as well, so a
 * non-null listInfor with entries serializes along with it.
 */
public class DutyStaffBean implements Serializable{
    private String time;
    private String workButton;
    /**
     * Starts at 0 and is not derived from listInfor; a list of three entries still leaves sum at 0
     * until setSum is called.
     */
    private int sum;
    private String workType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWorkButton() {
        return workButton;
    }

    public void setWorkButton(String workButton) {
        this.workButton = workButton;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    private String userName;
    private String date;
    private String week;
    /**
     * Null until setListInfor runs, so getListInfor can return null, and code iterating it should
     * check first.
     */
    private List<ListInforBean> listInfor;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<ListInforBean> getListInfor() {
        return listInfor;
    }

    public void setListInfor(List<ListInforBean> listInfor) {
        this.listInfor = listInfor;
    }

    public static class ListInforBean implements Serializable {

        private String bantdate;
        private String bantname;
        private String xiab;
        private String dutyid;
        private String bantype;
        private String shangb;
        /**
         * The getter isAbsence() and setter setAbsence() expose this as the bean property absence,
         * while the field is named isAbsence. A mapper that binds by field name and one that binds
         * by accessor name therefore see different names.
         */
        private boolean isAbsence;
        /**
         * Like isAbsence, offFlag and onFlag default to false, so an entry built without setting
         * them reads as both flags off.
         */
        private boolean offFlag;
        private boolean onFlag;

        public String getBantdate() {
            return bantdate;
        }

        public void setBantdate(String bantdate) {
            this.bantdate = bantdate;
        }

        public String getBantname() {
            return bantname;
        }

        public void setBantname(String bantname) {
            this.bantname = bantname;
        }

        public boolean isAbsence() {
            return isAbsence;
        }

        public void setAbsence(boolean absence) {
            isAbsence = absence;
        }

        public boolean isOffFlag() {
            return offFlag;
        }

        public void setOffFlag(boolean offFlag) {
            this.offFlag = offFlag;
        }

        public boolean isOnFlag() {
            return onFlag;
        }

        public void setOnFlag(boolean onFlag) {
            this.onFlag = onFlag;
        }

        public String getDutyid() {
            return dutyid;
        }

        public void setDutyid(String dutyid) {
            this.dutyid = dutyid;
        }

        public String getBantype() {
            return bantype;
        }

        public void setBantype(String bantype) {
            this.bantype = bantype;
        }

        public String getXiab() {
            return xiab;
        }

        public void setXiab(String xiab) {
            this.xiab = xiab;
        }

        public String getShangb() {
            return shangb;
        }

        public void setShangb(String shangb) {
            this.shangb = shangb;
        }
    }
}
