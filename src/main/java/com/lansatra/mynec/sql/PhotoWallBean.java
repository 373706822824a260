/*
 * Stores one LitePal row per QR-code photo, tying the image path to the task, the scanned address
 * and building, the person and station involved and the task's times. Every field is a plain
 * settable value with no checks, so callers must fill whatever later upload and lookup code reads.
 * upLoadCount marks whether the server has recorded the photo yet, so a query on that value
 * separates waiting photos from finished ones.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

/**
 * The photo of an address's QR code taken when a task is started by scanning (CaptureActivity), kept by
 * LitePal with the task and address it proves. upLoadCount: 1 = photo taken, not yet recorded on the
 * server; 2 = recorded (saveAppPictureUrl).
 */
public class PhotoWallBean extends DataSupport {
    /**
     * Row id of the LitePal table, separate from taskId and the other server ids.
     */
    private long id;
    private String taskId;
    private String taskName;
    /**
     * Kept beside taskId as its own value; nothing here checks that the two belong together.
     */
    private String rpId;
    private String type;
    private String addressId;
    private String addressCode;
    private String addressName;
    private String buildID;
    private String buildName;
    private String deviceId;
    /**
     * personId and personName are set separately, so keep them in step; the same holds for
     * stationId with stationName and buildID with buildName.
     */
    private String personId;
    private String personName;
    private String stationId;
    private String stationName;
    /**
     * The three times are stored as strings with no format enforced here, so any sorting or
     * comparison must parse them the same way they were written.
     */
    private String startTime;
    private String endTime;
    private String createTime;
    /**
     * Location of the image as text; the row holds only this path, not the image bytes.
     */
    private String picture_path;
    /**
     * An int, so a row saved without setting it holds 0, which is neither 1 nor 2; set 1 when the
     * photo is taken and 2 once the server has recorded it.
     */
    private int upLoadCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getBuildID() {
        return buildID;
    }

    public void setBuildID(String buildID) {
        this.buildID = buildID;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public int getUpLoadCount() {
        return upLoadCount;
    }

    public void setUpLoadCount(int upLoadCount) {
        this.upLoadCount = upLoadCount;
    }
}
