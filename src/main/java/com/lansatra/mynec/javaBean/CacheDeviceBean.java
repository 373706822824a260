/*
 * Caches per-device counts for a task as a LitePal row keyed by id, pairing TASK_ID and
 * DEVICE_CODE with the ints Record_count and Unfinished_count.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class CacheDeviceBean extends DataSupport{

    private long id;
    private String TASK_ID;
    private String DEVICE_CODE;
    /**
     * Both counts start at 0, and no method here derives Unfinished_count from Record_count or
     * checks that it stays below it.
     */
    private int Record_count;
    private int Unfinished_count;

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public int getRecord_count() {
        return Record_count;
    }

    public void setRecord_count(int Record_count) {
        this.Record_count = Record_count;
    }

    public int getUnfinished_count() {
        return Unfinished_count;
    }

    public void setUnfinished_count(int Unfinished_count) {
        this.Unfinished_count = Unfinished_count;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
