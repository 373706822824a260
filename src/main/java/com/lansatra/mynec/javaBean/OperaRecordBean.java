/*
 * Wraps a list of Arr0Bean records, each holding four strings: begin and finish times, a worker
 * name and an isFinished value.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper; Arr0Bean is Serializable too, so a populated list can be
 * serialized.
 */
public class OperaRecordBean implements Serializable {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean implements Serializable {

        /**
         * BEGINTIME and FINISHTIME are text, so working out a duration means parsing both, and
         * nothing here checks that the finish follows the begin.
         */
        private String BEGINTIME;
        private String WORKERNAME;
        private String FINISHTIME;

        public String getIsFinished() {
            return isFinished;
        }

        public void setIsFinished(String isFinished) {
            this.isFinished = isFinished;
        }

        /**
         * A string rather than a boolean, so callers compare it with equals; its accessors
         * getIsFinished and setIsFinished make the bean property name isFinished.
         */
        private String isFinished;

        public String getBEGINTIME() {
            return BEGINTIME;
        }

        public void setBEGINTIME(String BEGINTIME) {
            this.BEGINTIME = BEGINTIME;
        }

        public String getWORKERNAME() {
            return WORKERNAME;
        }

        public void setWORKERNAME(String WORKERNAME) {
            this.WORKERNAME = WORKERNAME;
        }

        public String getFINISHTIME() {
            return FINISHTIME;
        }

        public void setFINISHTIME(String FINISHTIME) {
            this.FINISHTIME = FINISHTIME;
        }
    }
}
