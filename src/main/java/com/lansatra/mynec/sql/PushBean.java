/*
 * Maps a push message's custom payload: result wraps arr0, whose rows carry the content, a message
 * id, a title and the related WORKORDER_ID. It sits in the sql package but does not extend
 * DataSupport, so nothing in this class stores it.
 */
package com.lansatra.mynec.sql;

import java.util.List;

/**
 * 推送消息的自定义内容（UMessage.custom）：{"result":{"arr0":[{pushContent, messageId, messageTitle, WORKORDER_ID}]}}
 */
public class PushBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<Arr0Bean> arr0;

        public List<Arr0Bean> getArr0() {
            return arr0;
        }

        public static class Arr0Bean {
            private String pushContent;
            private String messageId;
            private String messageTitle;
            private String WORKORDER_ID;

            public String getPushContent() {
                return pushContent;
            }

            public String getMessageId() {
                return messageId;
            }

            public String getMessageTitle() {
                return messageTitle;
            }

            public String getWORKORDER_ID() {
                return WORKORDER_ID;
            }
        }
    }
}
