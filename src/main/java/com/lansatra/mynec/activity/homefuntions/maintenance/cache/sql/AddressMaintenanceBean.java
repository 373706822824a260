/*
 * A LitePal model (it extends DataSupport) for one address inside a maintenance task. It holds the
 * building name and id and three per-address device counts. Instances are saved and queried as
 * rows of their own table.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import org.litepal.crud.DataSupport;

public class AddressMaintenanceBean extends DataSupport {
    /**
     * A String here but an int in BuildMaintenanceBean.
     */
    private String BUILDING_ID;//楼盘id
    private String BUILD_NAME;//楼盘名称
    /**
     * LitePal uses a field named id as the row's primary key and fills it on save.
     */
    private long id;
    /**
     * Stored as int here, while DeviceMaintenanceBean keeps ADDRESS_ID as a String, so matching
     * addresses to devices needs a conversion.
     */
    private int ADDRESS_ID;//地址id
    private String ADDRESS_NAME;//地址名称
    private String ADDRESS_CODE;//地址编号
    private String MTASK_ID;//任务id

    /**
     * The three counts are independent fields. Nothing in this class keeps unfinishCount equal to
     * allCount minus finishCount; whoever sets them must do so.
     */
    private int finishCount;//每个地址完成设备条数
    private int allCount;//每个地址所有设备条数
    private int unfinishCount;//未完成条数

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getADDRESS_ID() {
        return ADDRESS_ID;
    }

    public void setADDRESS_ID(int ADDRESS_ID) {
        this.ADDRESS_ID = ADDRESS_ID;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getUnfinishCount() {
        return unfinishCount;
    }

    public void setUnfinishCount(int unfinishCount) {
        this.unfinishCount = unfinishCount;
    }

    public String getADDRESS_NAME() {
        return ADDRESS_NAME;
    }

    public void setADDRESS_NAME(String ADDRESS_NAME) {
        this.ADDRESS_NAME = ADDRESS_NAME;
    }

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public String getADDRESS_CODE() {
        return ADDRESS_CODE;
    }

    public void setADDRESS_CODE(String ADDRESS_CODE) {
        this.ADDRESS_CODE = ADDRESS_CODE;
    }

    public String getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(String BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    public String getBUILD_NAME() {
        return BUILD_NAME;
    }

    public void setBUILD_NAME(String BUILD_NAME) {
        this.BUILD_NAME = BUILD_NAME;
    }
}
