/*
 * Holds one inspection record for submission: the task package, the standard, the result and
 * measured values, remarks, images, time, station and user. It also keeps a local commit state and
 * progress counts. It persists through LitePal's DataSupport and is Serializable, so the same
 * object can be saved locally and put whole into an Intent or Bundle. Most values are strings
 * stored exactly as set; the commit state, the three counts and data_type are ints that default to
 * 0. No method here converts, validates or links fields to each other.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 巡检任务提交数据
 */
public class RouteTaskCommitBean extends DataSupport implements Serializable {
    /**
     * 本地数据库记录id
     */
    private long id;
    /**
     * Field names mix upper case, camel case and snake case, and each getter and setter follows
     * its field name exactly, for example getPRECORD_ID and getStation_id. LitePal builds its
     * columns from these field names, so renaming a field changes the stored column.
     */
    private String PRECORD_HANDLE_NAME;//双签责任人
    private String RTASK_NAME;//任务包名称
    private String RTASK_ID;//任务包id
    private String PRECORD_NUM;//台账编号
    private String PRECORD_SSTATE;//录入状态
    private String PRECORD_REQUIRE;//标准描述
    private String PRECORD_REMARKS;//巡视备注
    /**
     * The result value and the measured value are separate strings; nothing here derives one from
     * the other.
     */
    private String PRECORD_DATA;//巡检结果值
    private String PRECORD_METHOD;//巡检方式
    private String PRECORD_CHECK;//巡检项
    private String PRECORD_ID;//巡检记录id
    private String PRECORD_FACTITY;//巡检实测值
    /**
     * A string flag, not a boolean; which values mean an alarm is decided outside this class.
     */
    private String PRECORD_IS_RECT;//是否报警
    private String PRECORD_CHECK_LEVEL;//巡检等级
    private String PRECORD_ALARM_LEVEL;//报警等级
    private String PRECORD_CODE;//巡检任务编码
    private String STANDARD_ID;//巡检标准id
    private String PRECORD_WORKORDER_ID;//巡检工单id
    /**
     * One string holds all the images; nothing here splits it or joins several into it.
     */
    private String recordImages;//巡检图片
    private String deviceName;//标准名称
    private String standard_pic_url;//操作指南
    /**
     * Kept as text, so sorting on it follows string order unless it is parsed first.
     */
    private String PRECORD_CREATE_TIME;//巡检时间
    private String address;//标准地点
    /**
     * Every new object starts at 0, and only setCOMMIT_STATE changes it. LitePal's update skips
     * fields that hold their default value, so writing 0 back to a stored row needs setToDefault.
     */
    private int COMMIT_STATE = 0;//提交状态
    private String userId;//用户id
    /**
     * The first and last markers are independent strings, not booleans; nothing stops both, or
     * neither, from being set.
     */
    private String isFirstRecord;//是否为第一个巡检标准
    private String isLastRecord;//是否为最后一个巡检标准
    /**
     * Station id and name are set separately and are not checked against each other.
     */
    private String station_id;//站点id
    private String station_name;//站点名称
    /**
     * The three counts are independent and default to 0. Nothing keeps UN_FINISH_COUNT plus
     * FINISH_COUNT equal to ALL_COUNT: 3 finished and 2 unfinished give ALL_COUNT 5 only if a
     * caller sets it.
     */
    private int UN_FINISH_COUNT;
    private int FINISH_COUNT;
    private int ALL_COUNT;
    /**
     * An int tag with no fixed set of values in this class; it reads 0 until set.
     */
    private int data_type;

    /**
     * Reads 0 on an object that was never saved, because LitePal assigns the id only on save.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPRECORD_HANDLE_NAME() {
        return PRECORD_HANDLE_NAME;
    }

    public void setPRECORD_HANDLE_NAME(String PRECORD_HANDLE_NAME) {
        this.PRECORD_HANDLE_NAME = PRECORD_HANDLE_NAME;
    }

    public String getRTASK_NAME() {
        return RTASK_NAME;
    }

    public void setRTASK_NAME(String RTASK_NAME) {
        this.RTASK_NAME = RTASK_NAME;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public String getPRECORD_NUM() {
        return PRECORD_NUM;
    }

    public void setPRECORD_NUM(String PRECORD_NUM) {
        this.PRECORD_NUM = PRECORD_NUM;
    }

    public String getPRECORD_SSTATE() {
        return PRECORD_SSTATE;
    }

    public void setPRECORD_SSTATE(String PRECORD_SSTATE) {
        this.PRECORD_SSTATE = PRECORD_SSTATE;
    }

    public String getPRECORD_REQUIRE() {
        return PRECORD_REQUIRE;
    }

    public void setPRECORD_REQUIRE(String PRECORD_REQUIRE) {
        this.PRECORD_REQUIRE = PRECORD_REQUIRE;
    }

    public String getPRECORD_REMARKS() {
        return PRECORD_REMARKS;
    }

    public void setPRECORD_REMARKS(String PRECORD_REMARKS) {
        this.PRECORD_REMARKS = PRECORD_REMARKS;
    }

    public String getPRECORD_DATA() {
        return PRECORD_DATA;
    }

    public void setPRECORD_DATA(String PRECORD_DATA) {
        this.PRECORD_DATA = PRECORD_DATA;
    }

    public String getPRECORD_METHOD() {
        return PRECORD_METHOD;
    }

    public void setPRECORD_METHOD(String PRECORD_METHOD) {
        this.PRECORD_METHOD = PRECORD_METHOD;
    }

    public String getPRECORD_CHECK() {
        return PRECORD_CHECK;
    }

    public void setPRECORD_CHECK(String PRECORD_CHECK) {
        this.PRECORD_CHECK = PRECORD_CHECK;
    }

    public String getPRECORD_ID() {
        return PRECORD_ID;
    }

    public void setPRECORD_ID(String PRECORD_ID) {
        this.PRECORD_ID = PRECORD_ID;
    }

    public String getPRECORD_FACTITY() {
        return PRECORD_FACTITY;
    }

    public void setPRECORD_FACTITY(String PRECORD_FACTITY) {
        this.PRECORD_FACTITY = PRECORD_FACTITY;
    }

    public String getPRECORD_IS_RECT() {
        return PRECORD_IS_RECT;
    }

    public void setPRECORD_IS_RECT(String PRECORD_IS_RECT) {
        this.PRECORD_IS_RECT = PRECORD_IS_RECT;
    }

    public String getPRECORD_CHECK_LEVEL() {
        return PRECORD_CHECK_LEVEL;
    }

    public void setPRECORD_CHECK_LEVEL(String PRECORD_CHECK_LEVEL) {
        this.PRECORD_CHECK_LEVEL = PRECORD_CHECK_LEVEL;
    }

    public String getPRECORD_ALARM_LEVEL() {
        return PRECORD_ALARM_LEVEL;
    }

    public void setPRECORD_ALARM_LEVEL(String PRECORD_ALARM_LEVEL) {
        this.PRECORD_ALARM_LEVEL = PRECORD_ALARM_LEVEL;
    }

    public String getPRECORD_CODE() {
        return PRECORD_CODE;
    }

    public void setPRECORD_CODE(String PRECORD_CODE) {
        this.PRECORD_CODE = PRECORD_CODE;
    }

    public String getSTANDARD_ID() {
        return STANDARD_ID;
    }

    public void setSTANDARD_ID(String STANDARD_ID) {
        this.STANDARD_ID = STANDARD_ID;
    }

    public String getPRECORD_WORKORDER_ID() {
        return PRECORD_WORKORDER_ID;
    }

    public void setPRECORD_WORKORDER_ID(String PRECORD_WORKORDER_ID) {
        this.PRECORD_WORKORDER_ID = PRECORD_WORKORDER_ID;
    }

    public String getRecordImages() {
        return recordImages;
    }

    public void setRecordImages(String recordImages) {
        this.recordImages = recordImages;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getStandard_pic_url() {
        return standard_pic_url;
    }

    public void setStandard_pic_url(String standard_pic_url) {
        this.standard_pic_url = standard_pic_url;
    }

    public String getPRECORD_CREATE_TIME() {
        return PRECORD_CREATE_TIME;
    }

    public void setPRECORD_CREATE_TIME(String PRECORD_CREATE_TIME) {
        this.PRECORD_CREATE_TIME = PRECORD_CREATE_TIME;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCOMMIT_STATE() {
        return COMMIT_STATE;
    }

    public void setCOMMIT_STATE(int COMMIT_STATE) {
        this.COMMIT_STATE = COMMIT_STATE;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsFirstRecord() {
        return isFirstRecord;
    }

    public void setIsFirstRecord(String isFirstRecord) {
        this.isFirstRecord = isFirstRecord;
    }

    public String getIsLastRecord() {
        return isLastRecord;
    }

    public void setIsLastRecord(String isLastRecord) {
        this.isLastRecord = isLastRecord;
    }

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getUN_FINISH_COUNT() {
        return UN_FINISH_COUNT;
    }

    public void setUN_FINISH_COUNT(int UN_FINISH_COUNT) {
        this.UN_FINISH_COUNT = UN_FINISH_COUNT;
    }

    public int getFINISH_COUNT() {
        return FINISH_COUNT;
    }

    public void setFINISH_COUNT(int FINISH_COUNT) {
        this.FINISH_COUNT = FINISH_COUNT;
    }

    public int getALL_COUNT() {
        return ALL_COUNT;
    }

    public void setALL_COUNT(int ALL_COUNT) {
        this.ALL_COUNT = ALL_COUNT;
    }
}
