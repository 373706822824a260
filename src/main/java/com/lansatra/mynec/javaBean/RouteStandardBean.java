/*
 * Groups the check standards for one device within a task and persists them through LitePal, whose
 * DataSupport base class gives it save and query methods. The device is known by a numeric id and
 * a code, and the task by a string id.
 */
package com.lansatra.mynec.javaBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/***
 * 校验的各个标准值
 */
public class RouteStandardBean extends DataSupport {
    /**
     * LitePal fills this with the row id once the record is saved.
     */
    private long id;
    /**
     * An int here, while each child standard stores its DEVICE_ID as a string.
     */
    private int DEVICE_ID;
    private String DEVICE_CODE;
    private String TASK_ID;
    /**
     * Starts as an empty list, so getStandards returns null only after setStandards(null).
     */
    private List<RouteStandardsChildBean> standards = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public List<RouteStandardsChildBean> getStandards() {
        return standards;
    }

    public void setStandards(List<RouteStandardsChildBean> standards) {
        this.standards = standards;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

}
