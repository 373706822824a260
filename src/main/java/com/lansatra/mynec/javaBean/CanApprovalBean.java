/*
 * Wraps a list arr0 of Arr0Bean entries, each holding approval person ids and names and copy
 * person ids and names as four plain Strings.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class CanApprovalBean {

    /**
     * arr0 stays null until setArr0 is called, so callers must check it before iterating.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    public static class Arr0Bean {

        /**
         * Ids and names are each kept in a single String rather than a list, so splitting them
         * into separate people and keeping ids aligned with names is left to callers.
         */
        private String approvalPersonIds;
        private String approvalPersonNames;
        private String copyPersonIds;
        private String copyPersonNames;

        /**
         * Each accessor stores or returns its field unchanged; setting the ids never updates the
         * matching names.
         */
        public String getCopyPersonIds() {
            return copyPersonIds;
        }

        public void setCopyPersonIds(String copyPersonIds) {
            this.copyPersonIds = copyPersonIds;
        }

        public String getCopyPersonNames() {
            return copyPersonNames;
        }

        public void setCopyPersonNames(String copyPersonNames) {
            this.copyPersonNames = copyPersonNames;
        }

        public String getApprovalPersonNames() {
            return approvalPersonNames;
        }

        public void setApprovalPersonNames(String approvalPersonNames) {
            this.approvalPersonNames = approvalPersonNames;
        }

        public String getApprovalPersonIds() {
            return approvalPersonIds;
        }

        public void setApprovalPersonIds(String approvalPersonIds) {
            this.approvalPersonIds = approvalPersonIds;
        }
    }
}
