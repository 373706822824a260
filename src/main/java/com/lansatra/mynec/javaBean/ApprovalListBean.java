/*
 * Serializable wrapper around a list arr0 of Arr0Bean summary rows for approvals. Both the outer
 * and the nested class implement Serializable, so the whole bean can go through Java
 * serialization. That works only if the list implementation and the value held in approval_reason
 * are serializable too.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

public class ApprovalListBean implements Serializable {

    /**
     * arr0 starts null; setArr0 stores whatever list it receives without copying.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public void setArr0(List<Arr0Bean> arr0) {
        this.arr0 = arr0;
    }

    /**
     * The nested class must stay Serializable too, or serializing an ApprovalListBean with a
     * non-empty list throws NotSerializableException.
     */
    public static class Arr0Bean implements Serializable {
        private String applicant_time;
        private String approval_copyper;
        /**
         * approval_id is a primitive int, so an unset entry reads as 0.
         */
        private int approval_id;
        private String approval_name;
        /**
         * approval_reason is typed Object, unlike the String fields, so it can hold any value,
         * including null; callers must inspect or cast it before use.
         */
        private Object approval_reason;
        private String approval_status;
        /**
         * approval_status and approval_statusname are stored separately; setting one never updates
         * the other.
         */
        private String approval_statusname;
        private String approval_typename;
        private String copyname;

        public String getApproval_typename() {
            return approval_typename;
        }

        public void setApproval_typename(String approval_typename) {
            this.approval_typename = approval_typename;
        }

        public String getApproval_name() {
            return approval_name;
        }

        public void setApproval_name(String approval_name) {
            this.approval_name = approval_name;
        }

        public String getApproval_status() {
            return approval_status;
        }

        public void setApproval_status(String approval_status) {
            this.approval_status = approval_status;
        }

        public String getApplicant_time() {
            return applicant_time;
        }

        public void setApplicant_time(String applicant_time) {
            this.applicant_time = applicant_time;
        }

        public String getApproval_copyper() {
            return approval_copyper;
        }

        public void setApproval_copyper(String approval_copyper) {
            this.approval_copyper = approval_copyper;
        }

        public int getApproval_id() {
            return approval_id;
        }

        public void setApproval_id(int approval_id) {
            this.approval_id = approval_id;
        }

        public String getApproval_statusname() {
            return approval_statusname;
        }

        public void setApproval_statusname(String approval_statusname) {
            this.approval_statusname = approval_statusname;
        }

        public Object getApproval_reason() {
            return approval_reason;
        }

        public void setApproval_reason(Object approval_reason) {
            this.approval_reason = approval_reason;
        }

        public String getCopyname() {
            return copyname;
        }

        public void setCopyname(String copyname) {
            this.copyname = copyname;
        }
    }
}
