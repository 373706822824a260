/*
 * Serializable holder for a single button name string, set and read through a plain getter and
 * setter pair.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;

/**
 * @ClassName: OrderDetailButtonBean
 * @Description: 描述 --- 用于存放工单详情按钮类
 */

public class OrderDetailButtonBean implements Serializable{
    private String buttonName;

    public OrderDetailButtonBean() {
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
