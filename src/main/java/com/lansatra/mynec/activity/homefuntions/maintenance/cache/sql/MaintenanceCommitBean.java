/*
 * A LitePal model for one check-item result recorded on the device and waiting to be sent.
 * MaintenanceCommitUploader picks rows whose COMMMIT_STATE is not 1, posts them, and marks them 1
 * with the returned MRECORD_ID. It also implements Serializable, so it can be passed by Java
 * serialization, for example in an Intent extra.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MaintenanceCommitBean extends DataSupport implements Serializable{
    /**
     * LitePal fills this primary key on save. The uploader updates by this value, so a bean that
     * was never saved cannot be marked committed.
     */
    private long id;
    /**
     * An int that starts at 0, which the uploader treats as pending, as it does any value other
     * than 1. LitePal's update skips fields holding their Java default, so writing 0 back needs
     * setToDefault rather than update.
     */
    private int COMMMIT_STATE;//判断是否已经提交
    private String ISIMPORTANT;//是否是重要事项

    /**
     * 数据库的参数
     */
    private String MTASK_ID;//任务id
    private String ITEM_ID;//检查项id
    private String DEVICE_ID;//设备id
    private String DEVICE_TYPE_ID;//设备分类id
    private String MATTER_POSITION;//安装位置
    private String MATTER_CONTENT;//检查项标准内容
    private String MATTER_LEVEL;//检查项等级
    private String MATTER_METHOD;//检查方法
    private String MATTER_RESULT;//检测结果
    /**
     * A String code, compared as text, not as a number.
     */
    private String DATA_TYPE;//0表示上传的标准照片id，1表示上传的是维保数据图片
    private String ITEM_TYPE;//检查项类型0是一般检查项，1是巡点检项
    /**
     * Empty until the server's reply gives arr0[0].MRECORD_ID, which the uploader stores together
     * with state 1.
     */
    private String MRECORD_ID;//维保记录id，上传数据完成成功之后返回
    /**
     * Comma-separated local file paths. The uploader splits them on "," and uploads each file
     * before the record.
     */
    private String PIC_PATH;//图片路径
    private String PIC_PATH_STANDARD;//标准图片路径
    private String DEVICE_CODE;//设备编号

    private String MRECORD_STATION_BUILD;
    private String MRECORD_HANDLE_ID;//'执行人ID',
    private String MRECORD_HANDLE_NAME;//'执行人名字',
    /**
     * Kept as a String; no format is checked in this class.
     */
    private String MRECORD_TIME;//'执行时间',

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public String getMRECORD_STATION_BUILD() {
        return MRECORD_STATION_BUILD;
    }

    public void setMRECORD_STATION_BUILD(String MRECORD_STATION_BUILD) {
        this.MRECORD_STATION_BUILD = MRECORD_STATION_BUILD;
    }

    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getDEVICE_TYPE_ID() {
        return DEVICE_TYPE_ID;
    }

    public void setDEVICE_TYPE_ID(String DEVICE_TYPE_ID) {
        this.DEVICE_TYPE_ID = DEVICE_TYPE_ID;
    }

    public String getMATTER_POSITION() {
        return MATTER_POSITION;
    }

    public void setMATTER_POSITION(String MATTER_POSITION) {
        this.MATTER_POSITION = MATTER_POSITION;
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

    public String getMATTER_RESULT() {
        return MATTER_RESULT;
    }

    public void setMATTER_RESULT(String MATTER_RESULT) {
        this.MATTER_RESULT = MATTER_RESULT;
    }

    public String getDATA_TYPE() {
        return DATA_TYPE;
    }

    public void setDATA_TYPE(String DATA_TYPE) {
        this.DATA_TYPE = DATA_TYPE;
    }

    public String getISIMPORTANT() {
        return ISIMPORTANT;
    }

    public void setISIMPORTANT(String ISIMPORTANT) {
        this.ISIMPORTANT = ISIMPORTANT;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    public String getMRECORD_ID() {
        return MRECORD_ID;
    }

    public void setMRECORD_ID(String MRECORD_ID) {
        this.MRECORD_ID = MRECORD_ID;
    }

    public String getPIC_PATH() {
        return PIC_PATH;
    }

    public void setPIC_PATH(String PIC_PATH) {
        this.PIC_PATH = PIC_PATH;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCOMMMIT_STATE() {
        return COMMMIT_STATE;
    }

    public void setCOMMMIT_STATE(int COMMMIT_STATE) {
        this.COMMMIT_STATE = COMMMIT_STATE;
    }

    public String getPIC_PATH_STANDARD() {
        return PIC_PATH_STANDARD;
    }

    public void setPIC_PATH_STANDARD(String PIC_PATH_STANDARD) {
        this.PIC_PATH_STANDARD = PIC_PATH_STANDARD;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public String getMRECORD_HANDLE_ID() {
        return MRECORD_HANDLE_ID;
    }

    public void setMRECORD_HANDLE_ID(String MRECORD_HANDLE_ID) {
        this.MRECORD_HANDLE_ID = MRECORD_HANDLE_ID;
    }

    public String getMRECORD_HANDLE_NAME() {
        return MRECORD_HANDLE_NAME;
    }

    public void setMRECORD_HANDLE_NAME(String MRECORD_HANDLE_NAME) {
        this.MRECORD_HANDLE_NAME = MRECORD_HANDLE_NAME;
    }

    public String getMRECORD_TIME() {
        return MRECORD_TIME;
    }

    public void setMRECORD_TIME(String MRECORD_TIME) {
        this.MRECORD_TIME = MRECORD_TIME;
    }
}
