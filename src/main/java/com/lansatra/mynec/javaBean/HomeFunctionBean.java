/*
 * Holds one home-page entry with an int icon id and a String badge in point. The badge must be
 * parsed before any arithmetic, and when unset the icon reads 0 and point reads null.
 */
package com.lansatra.mynec.javaBean;

/**
 * 首页功能页的一个功能：图标、名称和角标数量
 */
public class HomeFunctionBean {
    private int functionIcon;
    private String functionName;
    private String point;

    public int getFunctionIcon() {
        return functionIcon;
    }

    public void setFunctionIcon(int functionIcon) {
        this.functionIcon = functionIcon;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}
