/*
 * Plain holder for the home-page order counts and a date, set and read through getters and setters
 * with no logic of its own.
 */
package com.lansatra.mynec.javaBean;

/**
 * 首页工单统计数据
 */
public class DataBean {
    /**
     * finished and unfinished form one pair of counts, and expiretime and normal form another.
     * Nothing here checks that the two pairs add up to the same total.
     */
    private int finished;      //已完成
    private int unfinished;    //未完成
    private int expiretime;    //已过期
    private int normal;        //未过期
    /**
     * year, month and day are separate strings, so building or comparing a date needs parsing; as
     * text, "2" and "02" are not equal.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Unlike the int counts, currentTask is a String and needs Integer.parseInt before any
     * arithmetic, which throws on null or non-numeric text.
     */
    private String currentTask; //当前任务数

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getUnfinished() {
        return unfinished;
    }

    public void setUnfinished(int unfinished) {
        this.unfinished = unfinished;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(String currentTask) {
        this.currentTask = currentTask;
    }
}
