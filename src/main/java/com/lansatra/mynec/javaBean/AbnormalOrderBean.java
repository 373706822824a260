/*
 * LitePal model for a work order waiting to be sent, stored as one row per order through
 * DataSupport. It has plain fields with getters and setters and no logic of its own.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

/**
 * A work order made from an inspection (source "1") or meter (source "2") record, kept by LitePal
 * until it is sent (saveRoutOrderUrl). picturePath holds the local photo paths joined by commas.
 */
public class AbnormalOrderBean extends DataSupport {
    /**
     * Row key that LitePal assigns when the order is saved; it reads 0 on an order that has not
     * been saved yet.
     */
    private long id;
    private String orderName;
    private String address;
    private String stationId;
    private String stationName;
    private String createName;
    private String memo;
    private String source;
    /**
     * deviceId, standardId and taskId are Strings here, while DeviceStateBean keeps deviceId as an
     * int, so matching the two needs a conversion.
     */
    private String deviceId;
    private String standardId;
    private String taskId;
    /**
     * Stored as a single text column rather than a list, so callers join the paths before saving
     * and split them after loading.
     */
    private String picturePath;
    private String precordId;
    /**
     * Every id in this class is a String, so comparisons must use equals rather than ==.
     */
    private String mrecordId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPrecordId() {
        return precordId;
    }

    public void setPrecordId(String precordId) {
        this.precordId = precordId;
    }

    public String getMrecordId() {
        return mrecordId;
    }

    public void setMrecordId(String mrecordId) {
        this.mrecordId = mrecordId;
    }
}
