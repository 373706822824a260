/*
 * Stores one home-menu entry per LitePal row: a function name and whether that function shows on
 * the home page.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

/**
 * 首页功能菜单（LitePal表）：功能名称以及是否显示在首页
 */
public class FunctionBean extends DataSupport {
    /**
     * Row id with no setter here, so only LitePal fills it, and it stays 0 on an object that was
     * never saved.
     */
    private long id;
    /**
     * 功能名称
     */
    private String functionName;
    /**
     * 是否选中（显示在首页）
     */
    private boolean checkStatus;

    public long getId() {
        return id;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
}
