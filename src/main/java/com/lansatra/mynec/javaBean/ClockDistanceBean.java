/*
 * Mirrors the area-check reply in three levels: result, the arr0 list, and in each element a flag
 * plus the building it matched. The nested fields start out null, so walk result, arr0 and
 * building with null checks.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 打卡区域判断（distanceUrl）返回的数据：{"result":{"arr0":[{"flag":1,"building":{"BUILDING_NAME":"..."}}]}}
 */
public class ClockDistanceBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<Arr0Bean> arr0;

        public List<Arr0Bean> getArr0() {
            return arr0;
        }

        public void setArr0(List<Arr0Bean> arr0) {
            this.arr0 = arr0;
        }

        public static class Arr0Bean {

            /**
             * flag is a primitive int, so when it is missing it stays 0, which the rule above
             * counts as outside the area.
             */
            private int flag;               //1 在区域内，其它不在区域内
            private BuildingBean building;  //所在的楼宇

            public int getFlag() {
                return flag;
            }

            public void setFlag(int flag) {
                this.flag = flag;
            }

            public BuildingBean getBuilding() {
                return building;
            }

            public void setBuilding(BuildingBean building) {
                this.building = building;
            }

            public static class BuildingBean {

                /**
                 * Upper-case field with matching getBUILDING_NAME and setBUILDING_NAME, so the key
                 * keeps its exact spelling.
                 */
                private String BUILDING_NAME;

                public String getBUILDING_NAME() {
                    return BUILDING_NAME;
                }

                public void setBUILDING_NAME(String BUILDING_NAME) {
                    this.BUILDING_NAME = BUILDING_NAME;
                }
            }
        }
    }
}
