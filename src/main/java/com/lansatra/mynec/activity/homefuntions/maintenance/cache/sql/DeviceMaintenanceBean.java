/*
 * A LitePal model for one device under an address in a task, with the address details repeated on
 * each row and per-device check counts.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import org.litepal.crud.DataSupport;

/**
 * 地址下的设备
 */

public class DeviceMaintenanceBean extends DataSupport {

    private long id;
    /**
     * MaintenanceCommitUploader queries this table by MTASK_ID to build the device list it reports
     * for a task.
     */
    private String MTASK_ID;//任务id
    /**
     * A String here, unlike the int ADDRESS_ID of AddressMaintenanceBean.
     */
    private String ADDRESS_ID;//地址id
    private String ADDRESS_NAME;//地址名字
    private String ADDRESS_CODE;//地址编号
    /**
     * Joined with commas into the device_ids field that the uploader posts for each task.
     */
    private int DEVICE_ID;//设备id
    private String DEVICE_NAME;//设备名
    private String DEVICE_CODE;//设备编号
    /**
     * The three counts are set independently. Nothing here derives unfinished_count from all_count
     * and record_count.
     */
    private int all_count;//该设备检查项总数
    private int record_count;//该设备已维保条数
    private int unfinished_count;//未完成条数

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getADDRESS_CODE() {
        return ADDRESS_CODE;
    }

    public void setADDRESS_CODE(String ADDRESS_CODE) {
        this.ADDRESS_CODE = ADDRESS_CODE;
    }

    public String getADDRESS_ID() {
        return ADDRESS_ID;
    }

    public void setADDRESS_ID(String ADDRESS_ID) {
        this.ADDRESS_ID = ADDRESS_ID;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public int getUnfinished_count() {
        return unfinished_count;
    }

    public void setUnfinished_count(int unfinished_count) {
        this.unfinished_count = unfinished_count;
    }

    public String getADDRESS_NAME() {
        return ADDRESS_NAME;
    }

    public void setADDRESS_NAME(String ADDRESS_NAME) {
        this.ADDRESS_NAME = ADDRESS_NAME;
    }
}
