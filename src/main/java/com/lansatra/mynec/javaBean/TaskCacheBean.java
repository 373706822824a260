/*
 * Defines one locally stored task record: by extending LitePal's DataSupport, each instance can be
 * saved to and loaded from the app's SQLite database, with its fields as the columns. It holds the
 * same fifteen task fields as TaskInfoBean.Arr0Bean, with the same names and types, plus five
 * more, as one flat object rather than a list wrapper. Nothing here copies or checks values; the
 * accessors only store and return them.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

/**
 * 功能：本地缓存任务
 */

public class TaskCacheBean extends DataSupport {


    /**
     * LitePal uses a field named id as the row key; before the record has been saved it still
     * holds the Java default of 0.
     */
    private long id;

    private String RTASK_PROPETY;
    private String HASCHANGED;
    private String RTASK_ITEM;
    /**
     * Apart from id, REASK_CREATE_ID and RTASK_TYPE are the only numeric fields, so when unset
     * they read 0 while every other field reads null.
     */
    private int REASK_CREATE_ID;
    private String RTASK_ESTATE;
    private String RTASK_CHECK;
    /**
     * RTASK_ID is a String kept apart from the numeric id key; nothing in this class ties the two
     * together.
     */
    private String RTASK_ID;
    private String RTASK_STIME;
    private String ISDELETED;
    private String RP_ID;
    private int RTASK_TYPE;
    private String RTASK_NAME;
    private String RTASK_USER;
    private String RTASK_ETIME;
    private String RTASK_CREATE_TIME;
    /**
     * The five fields from manager_id to COMPLETION have no counterpart in TaskInfoBean.Arr0Bean,
     * so they stay null unless they are set through their setters or loaded from a saved row.
     */
    private String manager_id;
    private String stationname;
    private String userId;
    private String TASK_RECEIVER;
    private String COMPLETION;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRTASK_PROPETY() {
        return RTASK_PROPETY;
    }

    public void setRTASK_PROPETY(String RTASK_PROPETY) {
        this.RTASK_PROPETY = RTASK_PROPETY;
    }

    public String getHASCHANGED() {
        return HASCHANGED;
    }

    public void setHASCHANGED(String HASCHANGED) {
        this.HASCHANGED = HASCHANGED;
    }

    public String getRTASK_ITEM() {
        return RTASK_ITEM;
    }

    public void setRTASK_ITEM(String RTASK_ITEM) {
        this.RTASK_ITEM = RTASK_ITEM;
    }

    public int getREASK_CREATE_ID() {
        return REASK_CREATE_ID;
    }

    public void setREASK_CREATE_ID(int REASK_CREATE_ID) {
        this.REASK_CREATE_ID = REASK_CREATE_ID;
    }

    public String getRTASK_ESTATE() {
        return RTASK_ESTATE;
    }

    public void setRTASK_ESTATE(String RTASK_ESTATE) {
        this.RTASK_ESTATE = RTASK_ESTATE;
    }

    public String getRTASK_CHECK() {
        return RTASK_CHECK;
    }

    public void setRTASK_CHECK(String RTASK_CHECK) {
        this.RTASK_CHECK = RTASK_CHECK;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public String getRTASK_STIME() {
        return RTASK_STIME;
    }

    public void setRTASK_STIME(String RTASK_STIME) {
        this.RTASK_STIME = RTASK_STIME;
    }

    public String getISDELETED() {
        return ISDELETED;
    }

    public void setISDELETED(String ISDELETED) {
        this.ISDELETED = ISDELETED;
    }

    public String getRP_ID() {
        return RP_ID;
    }

    public void setRP_ID(String RP_ID) {
        this.RP_ID = RP_ID;
    }

    public int getRTASK_TYPE() {
        return RTASK_TYPE;
    }

    public void setRTASK_TYPE(int RTASK_TYPE) {
        this.RTASK_TYPE = RTASK_TYPE;
    }

    public String getRTASK_NAME() {
        return RTASK_NAME;
    }

    public void setRTASK_NAME(String RTASK_NAME) {
        this.RTASK_NAME = RTASK_NAME;
    }

    public String getRTASK_USER() {
        return RTASK_USER;
    }

    public void setRTASK_USER(String RTASK_USER) {
        this.RTASK_USER = RTASK_USER;
    }

    public String getRTASK_ETIME() {
        return RTASK_ETIME;
    }

    public void setRTASK_ETIME(String RTASK_ETIME) {
        this.RTASK_ETIME = RTASK_ETIME;
    }

    public String getRTASK_CREATE_TIME() {
        return RTASK_CREATE_TIME;
    }

    public void setRTASK_CREATE_TIME(String RTASK_CREATE_TIME) {
        this.RTASK_CREATE_TIME = RTASK_CREATE_TIME;
    }

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTASK_RECEIVER() {
        return TASK_RECEIVER;
    }

    public void setTASK_RECEIVER(String TASK_RECEIVER) {
        this.TASK_RECEIVER = TASK_RECEIVER;
    }

    public String getCOMPLETION() {
        return COMPLETION;
    }

    /**
     * Like every setter here, this stores the value as given; a change only reaches the database
     * when a DataSupport save or update call follows.
     */
    public void setCOMPLETION(String COMPLETION) {
        this.COMPLETION = COMPLETION;
    }

}
