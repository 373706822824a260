/*
 * Mirrors one work-order detail response: a caller walks arr0, then each Arr0Bean's data, to reach
 * the order info, the current dispatch, the log timeline, the pictures and the button rights. None
 * of these classes has a setter, so the fields are filled only by reflection from JSON keys with
 * the same names; a renamed field silently keeps its default. Every object and list link in that
 * chain is null when its key is absent, and nothing here supplies a fallback.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 工单详情（workOrderDetailsUrl）的返回：
 * {"arr0":[{"data":{"workOrderInfo":{...},"dispd":{...},"workOrderLogList":[...],
 * "picListData":[...],"buttonRight":{...}}}]}。
 * 字段名与服务器的键相同（Gson 按字段名解析）。工单详情页、异常设备详情页和日常任务的工单时间轴共用。
 */
public class OrderDetailBean {

    /**
     * Null when the key is missing; an empty list yields no data object, so check the size before
     * taking an element.
     */
    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public static class Arr0Bean {

        /**
         * Wraps the payload under the key data; null if that key is missing.
         */
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private WorkOrderInfoBean workOrderInfo;
            private DispdBean dispd;
            /**
             * History entries in the order the server sends them; nothing here sorts them by
             * LOG_TIME.
             */
            private List<WorkOrderLogListBean> workOrderLogList;
            /**
             * May be null or empty when no pictures were sent.
             */
            private List<PicListDataBean> picListData;
            /**
             * Null when the response carries no rights object; then no button state can be read,
             * so callers must handle it apart from an object whose flags are all zero.
             */
            private ButtonRightBean buttonRight;

            public WorkOrderInfoBean getWorkOrderInfo() {
                return workOrderInfo;
            }

            public DispdBean getDispd() {
                return dispd;
            }

            public List<WorkOrderLogListBean> getWorkOrderLogList() {
                return workOrderLogList;
            }

            public List<PicListDataBean> getPicListData() {
                return picListData;
            }

            public ButtonRightBean getButtonRight() {
                return buttonRight;
            }

            /** 工单基本信息；WORKORDER_STATUS 是状态名称（如 "已派单"） */
            public static class WorkOrderInfoBean {
                private String WORKORDER_NAME;
                private String WORKORDER_MEMO;
                private String WORKORDER_SOURCE;
                private String WORKORDER_LEVEL;
                private String WORKORDER_CREATETIME;
                private String WORKORDER_CREATERNAME;
                private String WORKORDER_ADDRESS;
                /**
                 * Holds a status name, not a code, so any check on it is a string comparison that
                 * must match the text exactly.
                 */
                private String WORKORDER_STATUS;
                private String WORKORDER_WORKSTATION;
                /**
                 * The worker name for the current dispatch is not here but in DispdBean's
                 * DISPATCH_WORKERNAME.
                 */
                private String DISPATCH_ID;

                public String getWORKORDER_NAME() {
                    return WORKORDER_NAME;
                }

                public String getWORKORDER_MEMO() {
                    return WORKORDER_MEMO;
                }

                public String getWORKORDER_SOURCE() {
                    return WORKORDER_SOURCE;
                }

                public String getWORKORDER_LEVEL() {
                    return WORKORDER_LEVEL;
                }

                public String getWORKORDER_CREATETIME() {
                    return WORKORDER_CREATETIME;
                }

                public String getWORKORDER_CREATERNAME() {
                    return WORKORDER_CREATERNAME;
                }

                public String getWORKORDER_ADDRESS() {
                    return WORKORDER_ADDRESS;
                }

                public String getWORKORDER_STATUS() {
                    return WORKORDER_STATUS;
                }

                public String getWORKORDER_WORKSTATION() {
                    return WORKORDER_WORKSTATION;
                }

                public String getDISPATCH_ID() {
                    return DISPATCH_ID;
                }
            }

            /** 当前派工：处理人 */
            public static class DispdBean {
                /**
                 * Null when the key is absent, so code that shows it needs a fallback.
                 */
                private String DISPATCH_WORKERNAME;

                public String getDISPATCH_WORKERNAME() {
                    return DISPATCH_WORKERNAME;
                }
            }

            /** 工单日志，LOG_TIME 形如 "yyyy-MM-dd HH:mm:ss" */
            public static class WorkOrderLogListBean {
                /**
                 * Kept as text; turning it into a Date needs a parser with exactly that pattern,
                 * for example SimpleDateFormat with "yyyy-MM-dd HH:mm:ss".
                 */
                private String LOG_TIME;
                private String LOG_MEMO;
                private String LOG_TYPE;
                private String LOG_PERSONNAME;

                public String getLOG_TIME() {
                    return LOG_TIME;
                }

                public String getLOG_MEMO() {
                    return LOG_MEMO;
                }

                public String getLOG_TYPE() {
                    return LOG_TYPE;
                }

                public String getLOG_PERSONNAME() {
                    return LOG_PERSONNAME;
                }
            }

            /** 工单图片，PICTURE_PATH 是服务器上的存储路径 */
            public static class PicListDataBean {
                private String PICTURE_PATH;

                public String getPICTURE_PATH() {
                    return PICTURE_PATH;
                }
            }

            /** 当前用户对该工单可用的操作：1 显示，0 不显示 */
            public static class ButtonRightBean {
                /**
                 * Each flag is a primitive int, so a key the server omits reads as 0, the same as
                 * hidden.
                 */
                private int wExpected;    // 待料
                private int wReminder;    // 催单
                private int wAppointment; // 预约
                private int wComplete;    // 完成
                private int wDoor;        // 上门
                private int wOrders;      // 接单
                private int wCancel;      // 撤单
                private int wBack;        // 退单
                private int wDispatch;    // 派单
                private int wFix;         // 派修

                public int getWExpected() {
                    return wExpected;
                }

                public int getWReminder() {
                    return wReminder;
                }

                public int getWAppointment() {
                    return wAppointment;
                }

                public int getWComplete() {
                    return wComplete;
                }

                public int getWDoor() {
                    return wDoor;
                }

                public int getWOrders() {
                    return wOrders;
                }

                public int getWCancel() {
                    return wCancel;
                }

                public int getWBack() {
                    return wBack;
                }

                public int getWDispatch() {
                    return wDispatch;
                }

                /**
                 * This getter is spelled getwFix with a lower-case w, unlike the other getters, so
                 * callers must use that exact name.
                 */
                public int getwFix() {
                    return wFix;
                }
            }
        }
    }
}
