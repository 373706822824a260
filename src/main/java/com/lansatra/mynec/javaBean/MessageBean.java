/*
 * Wraps the message list from the server. arr0 holds one Arr0Bean per message, and every value in
 * it is kept as a string.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 消息列表（getMessageUrl）
 */
public class MessageBean {

    /**
     * arr0 has no initializer, so it stays null until set; check it before iterating.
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
         * messageId can refer to a notice, an order or an approval, so read it together with
         * messageType, since the id alone does not say which.
         */
        private String messageId;     //公告、工单或审批的id
        private String messageType;   //公告消息、工单推送、工单预约、工单派修、审批通知
        private String messageTitle;
        private String pushContent;
        /**
         * Kept as raw text, so sort or compare times only after parsing, because text order
         * matches time order only for fixed-width formats.
         */
        private String pushTime;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getPushContent() {
            return pushContent;
        }

        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        public String getPushTime() {
            return pushTime;
        }

        public void setPushTime(String pushTime) {
            this.pushTime = pushTime;
        }
    }
}
