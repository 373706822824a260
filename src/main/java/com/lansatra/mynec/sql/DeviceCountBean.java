/*
 * LitePal-mapped record (it extends DataSupport) that stores one device's inspection tally inside
 * a task: how many check items are finished and unfinished, how many items the device's
 * maintenance standard has, whether the submission was a make-up entry, and a flag string. The
 * class is only fields with getters and setters, so nothing here keeps the counts consistent with
 * each other. DataCleanManager.clearAllData wipes every row of this table when the user switches.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

public class DeviceCountBean extends DataSupport {
    /**
     * Row identifier that LitePal fills when the record is saved.
     */
    private long id;
    /**
     * 巡检设备id
     */
    private int deviceId;
    /**
     * 巡检任务id
     */
    private String RTASK_ID;
    /**
     * 巡检完成项
     */
    private int finishCount;
    /**
     * 巡检未完成项
     */
    private int unfinishCount;
    /**
     * 是否巡检为主动提交(为false,表示正常提交;为true,表示补录提交)
     */
    private boolean isAcquiescenceCommit;
    /**
     * 设备保养标准多少项
     */
    private int all_count;
    /**
     * 设备则记录设备的类型，其他则记录站房
     */
    private String flag;

    /**
     * The getter keeps the "is" prefix, but the setter below drops it, so callers use
     * setAcquiescenceCommit.
     */
    public boolean isAcquiescenceCommit() {
        return isAcquiescenceCommit;
    }

    public void setAcquiescenceCommit(boolean acquiescenceCommit) {
        isAcquiescenceCommit = acquiescenceCommit;
    }

    /**
     * Nothing in this class ties all_count to finishCount plus unfinishCount, so the code that
     * fills it must keep the three in step.
     */
    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUnfinishCount() {
        return unfinishCount;
    }

    public void setUnfinishCount(int unfinishCount) {
        this.unfinishCount = unfinishCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
