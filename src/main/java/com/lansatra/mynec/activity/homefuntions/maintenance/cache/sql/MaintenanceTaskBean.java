/*
 * A LitePal model for one maintenance task: its name, content, start and end times, state,
 * overtime flag and project id, plus the assigned user's id and name. MTASK_ID is the key the
 * other models in this package use to point at a task.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import org.litepal.crud.DataSupport;

public class MaintenanceTaskBean extends DataSupport {
    /**
     * LitePal's auto-filled primary key, separate from MTASK_ID.
     */
    private long id;
    /**
     * Kept separately from TASK_USER_ID. Nothing in this class ties the two together or checks
     * that they match.
     */
    private String userId;
    private String MTASK_ID;//任务id
    private String MTASK_NAME;//任务名称
    /**
     * Both times are plain Strings with no format enforced here, so comparing them as times needs
     * parsing.
     */
    private String MTASK_STIME;//任务开始时间
    private String MTASK_ETIME;//任务结束时间
    private String MTASK_ITEM;//任务内容

    /**
     * Held as a String code, so comparisons must use text such as "1", not the number.
     */
    private String MTASK_ESTATE;//任务状态：	0：未执行；	1：已完成；2,已取消；3,执行中
    /**
     * A String flag; its values are not checked in this class.
     */
    private String ISOVERTIME;//是否超时
    private String MP_ID;//项目id

    //task_user_id任务执行人id
    //task_user_name任务执行人名称
    private String TASK_USER_ID;
    private String TASK_USER_NAME;

    public String getMTASK_ITEM() {
        return MTASK_ITEM;
    }

    public void setMTASK_ITEM(String MTASK_ITEM) {
        this.MTASK_ITEM = MTASK_ITEM;
    }

    public String getMP_ID() {
        return MP_ID;
    }

    public void setMP_ID(String MP_ID) {
        this.MP_ID = MP_ID;
    }

    public String getTASK_USER_ID() {
        return TASK_USER_ID;
    }

    public void setTASK_USER_ID(String TASK_USER_ID) {
        this.TASK_USER_ID = TASK_USER_ID;
    }

    public String getTASK_USER_NAME() {
        return TASK_USER_NAME;
    }

    public void setTASK_USER_NAME(String TASK_USER_NAME) {
        this.TASK_USER_NAME = TASK_USER_NAME;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMTASK_ETIME() {
        return MTASK_ETIME;
    }

    public void setMTASK_ETIME(String MTASK_ETIME) {
        this.MTASK_ETIME = MTASK_ETIME;
    }

    public String getISOVERTIME() {
        return ISOVERTIME;
    }

    public void setISOVERTIME(String ISOVERTIME) {
        this.ISOVERTIME = ISOVERTIME;
    }

    public String getMTASK_ESTATE() {
        return MTASK_ESTATE;
    }

    public void setMTASK_ESTATE(String MTASK_ESTATE) {
        this.MTASK_ESTATE = MTASK_ESTATE;
    }

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public String getMTASK_NAME() {
        return MTASK_NAME;
    }

    public void setMTASK_NAME(String MTASK_NAME) {
        this.MTASK_NAME = MTASK_NAME;
    }

    public String getMTASK_STIME() {
        return MTASK_STIME;
    }

    public void setMTASK_STIME(String MTASK_STIME) {
        this.MTASK_STIME = MTASK_STIME;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
