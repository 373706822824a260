/*
 * Wraps a list of rows, each pairing a type string with an int count.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 设备统计（dailyDeviceUrl）：每类设备的数量
 */
public class StaticDeviceBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {

        /**
         * An unset count is 0, not null, so zero and absent look the same.
         */
        private int count;  //数量
        private String val; //设备类型

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
