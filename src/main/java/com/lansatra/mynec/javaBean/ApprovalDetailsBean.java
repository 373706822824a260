/*
 * Wraps a list named arr0 of Arr0Bean entries. Each entry describes one approval item with twelve
 * fields: an int approval_id and eleven Strings covering reason, status, type names, times and
 * people names. Values are only stored and returned through plain accessors; nothing is computed
 * or checked.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

public class ApprovalDetailsBean {

    /**
     * arr0 is null until setArr0 is called, so callers must check it before iterating.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * Arr0Bean is static, so entries can be built without an ApprovalDetailsBean instance.
     */
    public static class Arr0Bean {
        /**
         * DelayTime starts with a capital letter, yet its accessors are getDelayTime and
         * setDelayTime, the same names a lowercase field would have.
         */
        private String DelayTime;
        private String applicantPersonName;
        private String applicationTime;
        private String approval_copyper;
        /**
         * approval_id is a primitive int, so an entry that was never given an id reports 0, which
         * cannot be told apart from a real id of 0.
         */
        private int approval_id;
        private String approval_reason;
        private String approval_status;
        /**
         * approval_type and approval_type1 are independent fields; neither is derived from the
         * other.
         */
        private String approval_type;
        private String approval_type1;
        /**
         * approval_typename is held apart from the type codes above, so changing a type does not
         * change its stored name.
         */
        private String approval_typename;
        private String approvalname;
        private String copyname;

        public String getApproval_typename() {
            return approval_typename;
        }

        public void setApproval_typename(String approval_typename) {
            this.approval_typename = approval_typename;
        }

        public String getDelayTime() {
            return DelayTime;
        }

        public void setDelayTime(String DelayTime) {
            this.DelayTime = DelayTime;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public void setApproval_status(String approval_status) {
            this.approval_status = approval_status;
        }

        public String getApplicationTime() {
            return applicationTime;
        }

        public void setApplicationTime(String applicationTime) {
            this.applicationTime = applicationTime;
        }

        public String getApproval_type() {
            return approval_type;
        }

        public void setApproval_type(String approval_type) {
            this.approval_type = approval_type;
        }

        public String getApproval_type1() {
            return approval_type1;
        }

        public void setApproval_type1(String approval_type1) {
            this.approval_type1 = approval_type1;
        }

        public String getApproval_copyper() {
            return approval_copyper;
        }

        public void setApproval_copyper(String approval_copyper) {
            this.approval_copyper = approval_copyper;
        }

        /**
         * Returns the primitive directly; there is no null case for this field.
         */
        public int getApproval_id() {
            return approval_id;
        }

        public void setApproval_id(int approval_id) {
            this.approval_id = approval_id;
        }

        public String getApproval_reason() {
            return approval_reason;
        }

        public void setApproval_reason(String approval_reason) {
            this.approval_reason = approval_reason;
        }

        public String getCopyname() {
            return copyname;
        }

        public void setCopyname(String copyname) {
            this.copyname = copyname;
        }

        public String getApplicantPersonName() {
            return applicantPersonName;
        }

        public void setApplicantPersonName(String applicantPersonName) {
            this.applicantPersonName = applicantPersonName;
        }

        public String getApprovalname() {
            return approvalname;
        }

        public void setApprovalname(String approvalname) {
            this.approvalname = approvalname;
        }
    }
}
