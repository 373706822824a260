/*
 * Wraps a list of Arr0Bean records, each holding three int totals named pollingList, workerList
 * and meterReadList; despite those names, none of them is a list.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class HoursStaticBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {

        /**
         * All three counts are ints that default to 0, and none is derived from another, so a
         * total such as 3 + 5 + 2 = 10 must be computed by the caller.
         */
        private int pollingList;
        private int workerList;
        private int meterReadList;

        public int getPollingList() {
            return pollingList;
        }

        public void setPollingList(int pollingList) {
            this.pollingList = pollingList;
        }

        public int getWorkerList() {
            return workerList;
        }

        public void setWorkerList(int workerList) {
            this.workerList = workerList;
        }

        public int getMeterReadList() {
            return meterReadList;
        }

        public void setMeterReadList(int meterReadList) {
            this.meterReadList = meterReadList;
        }
    }
}
