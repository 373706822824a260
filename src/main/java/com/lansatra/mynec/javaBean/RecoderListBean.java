/*
 * Wraps a list of count records under arr0, and each record holds finished, unfinished and total
 * counts as plain ints.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class RecoderListBean {
    /**
     * Null until it is set; nothing here creates an empty list.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * The three counts are stored separately, and unset counts read as 0. Nothing checks that
     * finish plus nofinish equals allCount.
     */
    public static class Arr0Bean {
        private int finish;
        private int allCount;
        private int nofinish;

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public int getNofinish() {
            return nofinish;
        }

        public void setNofinish(int nofinish) {
            this.nofinish = nofinish;
        }
    }
}
