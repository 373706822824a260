/*
 * A LitePal model for one standard check item of a device within a task: where to check, what to
 * check and how, its level and type, and the path of its standard picture. Its field names match
 * those of MaintenanceCommitBean for the same item. It has no result, picture, state or record id,
 * but adds MATTER_METHODID.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import org.litepal.crud.DataSupport;

public class MaintenanceStandardBean extends DataSupport {
    /**
     * LitePal's auto-filled primary key. It is not an item or task identifier.
     */
    private long id;
    private String MTASK_ID;//任务id
    /**
     * Together with MTASK_ID and DEVICE_ID, it names the same item that a MaintenanceCommitBean
     * row records a result for.
     */
    private String ITEM_ID;//检查项id
    private String DEVICE_CODE;//设备编号
    private String DEVICE_ID;//设备id
    private String MATTER_POSITION;//安装位置
    private String MATTER_CONTENT;//内容
    private String MATTER_METHOD;//检查方式
    /**
     * A String code, so compare it as text.
     */
    private String ITEM_TYPE;//检查项类型0是一般检查项，1是巡点检项
    private String MATTER_LEVEL;//检测项等级
    /**
     * Present only here; MaintenanceCommitBean carries MATTER_METHOD but no method id.
     */
    private String MATTER_METHODID;//检测方式id
    private String MRECORD_STATION_BUILD;
    /**
     * The same field name as in MaintenanceCommitBean; this class only stores the value.
     */
    private String PIC_PATH_STANDARD;//对应图片路径

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    public String getMATTER_CONTENT() {
        return MATTER_CONTENT;
    }

    public void setMATTER_CONTENT(String MATTER_CONTENT) {
        this.MATTER_CONTENT = MATTER_CONTENT;
    }

    public String getMATTER_LEVEL() {
        return MATTER_LEVEL;
    }

    public void setMATTER_LEVEL(String MATTER_LEVEL) {
        this.MATTER_LEVEL = MATTER_LEVEL;
    }

    public String getMATTER_METHOD() {
        return MATTER_METHOD;
    }

    public void setMATTER_METHOD(String MATTER_METHOD) {
        this.MATTER_METHOD = MATTER_METHOD;
    }

    public String getMATTER_METHODID() {
        return MATTER_METHODID;
    }

    public void setMATTER_METHODID(String MATTER_METHODID) {
        this.MATTER_METHODID = MATTER_METHODID;
    }

    public String getMATTER_POSITION() {
        return MATTER_POSITION;
    }

    public void setMATTER_POSITION(String MATTER_POSITION) {
        this.MATTER_POSITION = MATTER_POSITION;
    }

    public String getMRECORD_STATION_BUILD() {
        return MRECORD_STATION_BUILD;
    }

    public void setMRECORD_STATION_BUILD(String MRECORD_STATION_BUILD) {
        this.MRECORD_STATION_BUILD = MRECORD_STATION_BUILD;
    }

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public String getPIC_PATH_STANDARD() {
        return PIC_PATH_STANDARD;
    }

    public void setPIC_PATH_STANDARD(String PIC_PATH_STANDARD) {
        this.PIC_PATH_STANDARD = PIC_PATH_STANDARD;
    }

}
