/*
 * One bar of a bar chart: type is the label and count is the bar's height as a float, so
 * fractional values such as 2.5 survive.
 */
package com.lansatra.mynec.javaBean;

/**
 * 柱状图的一根柱子：类型名称和数值
 */
public class WorkingHoursBean {

    private String type;
    private float count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }
}
