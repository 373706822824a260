/*
 * Mirrors the nested JSON of a clock-in reply with one static class per object level, each with
 * its own getters and setters. To reach the shifts, a caller goes from result to arr0, then to an
 * element's result, then to listInfor. No list or object field has an initializer, so any level
 * can be null and must be checked before stepping further. The shift class holds only strings and
 * primitive booleans, so missing flags read as false.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 打卡（updateNewClockUrl）返回的数据：{"result":{"arr0":[{"code":0,"result":{"listInfor":[...]}}]}}
 */
public class ClockBean {

    private ResultBeanX result;

    public ResultBeanX getResult() {
        return result;
    }

    public void setResult(ResultBeanX result) {
        this.result = result;
    }

    /**
     * Named ResultBeanX because a class called ResultBean already sits deeper inside Arr0Bean; the
     * two stand for different levels of the reply.
     */
    public static class ResultBeanX {

        private List<Arr0Bean> arr0;

        public List<Arr0Bean> getArr0() {
            return arr0;
        }

        public void setArr0(List<Arr0Bean> arr0) {
            this.arr0 = arr0;
        }

        /**
         * One element of arr0. Calling get(0) on an empty arr0 throws IndexOutOfBoundsException,
         * so check the size before reading the first element.
         */
        public static class Arr0Bean {

            private int code;       //0 打卡成功，其它为失败原因
            private ResultBean result;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public ResultBean getResult() {
                return result;
            }

            public void setResult(ResultBean result) {
                this.result = result;
            }

            /**
             * The inner result that carries the shift list returned with a clock-in code.
             */
            public static class ResultBean {

                private List<ListInforBean> listInfor;

                public List<ListInforBean> getListInfor() {
                    return listInfor;
                }

                public void setListInfor(List<ListInforBean> listInfor) {
                    this.listInfor = listInfor;
                }

                /**
                 * 一个班次，与DutyStaffBean.ListInforBean字段相同
                 */
                public static class ListInforBean {

                    /**
                     * Dates and times are kept as the raw strings from the reply, and callers
                     * parse them when they need values.
                     */
                    private String bantdate;
                    private String bantname;
                    private String xiab;
                    private String dutyid;
                    private String bantype;
                    private String shangb;
                    /**
                     * The getter is isAbsence() and the setter setAbsence(), following the
                     * JavaBean boolean pattern. A getter-based mapper therefore sees a property
                     * named absence, while a field-based one matches the key isAbsence.
                     */
                    private boolean isAbsence;
                    /**
                     * offFlag and onFlag are primitive booleans, so a shift whose flags are
                     * missing from the data reads as false rather than as unknown.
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
        }
    }
}
