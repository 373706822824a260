/*
 * Holds the weekly duty table as the arr0 list, with one AllDutyListBean per person. The row class
 * has getters only, so its values are set by parsing the reply rather than by code.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 所有人员一周的值班（allDutyUrl）：var2 姓名，var3..var9 星期日..星期六的班次（多个用"|"隔开）
 */
public class AllDutyBean {

    private List<AllDutyListBean> arr0;

    public List<AllDutyListBean> getArr0() {
        return arr0;
    }

    public void setArr0(List<AllDutyListBean> arr0) {
        this.arr0 = arr0;
    }

    public static class AllDutyListBean {

        private String var2;
        /**
         * var3 is Sunday, so a weekday index that runs 0 to 6 from Sunday maps to var(3 + index).
         * Wednesday, index 3, therefore reads var6.
         */
        private String var3;
        private String var4;
        private String var5;
        private String var6;
        private String var7;
        private String var8;
        private String var9;

        public String getVar2() {
            return var2;
        }

        public String getVar3() {
            return var3;
        }

        public String getVar4() {
            return var4;
        }

        public String getVar5() {
            return var5;
        }

        public String getVar6() {
            return var6;
        }

        public String getVar7() {
            return var7;
        }

        public String getVar8() {
            return var8;
        }

        public String getVar9() {
            return var9;
        }
    }
}
