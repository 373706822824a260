/*
 * Reports whether the staff member has clocked in, as one flag per arr0 element.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 员工打卡状态（findClockInfoUrl）
 */
public class StaffClockInfoBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {
        /**
         * Primitive boolean, so a missing value reads as false, which means not yet clocked in.
         */
        private boolean isclock;   //是否已打卡

        public boolean isIsclock() {
            return isclock;
        }

        public void setIsclock(boolean isclock) {
            this.isclock = isclock;
        }
    }
}
