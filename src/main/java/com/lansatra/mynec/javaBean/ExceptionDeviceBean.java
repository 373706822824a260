/*
 * Serializable holder for one abnormal device. It keeps the ids that link the device to its order,
 * task, standard, rule and records, the check details, and its photos. Being Serializable lets the
 * whole object be passed between Android components, for example as an Intent extra. The class
 * declares no serialVersionUID, so Java derives one from the fields, and adding or removing a
 * field stops older serialized copies from loading.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 异常设备（服务器 listExceptionDevices 的 arr0 元素，或本地异常记录）
 */
public class ExceptionDeviceBean implements Serializable {
    /**
     * workorderId is null until set, so a null value reads the same as a device with no linked
     * order.
     */
    private String workorderId;
    private String deviceId;
    private String deviceName;
    private String taskId;
    private String standardId;
    private String ruleId;
    /**
     * precordId and mrecordId use the same names and String type as in AbnormalOrderBean, so their
     * values carry over between the two classes unchanged.
     */
    private String precordId;
    private String mrecordId;
    private String rout;
    private String statusName;
    private String userName;
    private String checkTime;
    private String checkPart;
    private String checkMethod;
    private String checkRule;
    private String checkRequire;
    /**
     * Readings and ranges are strings, so compare them numerically only after parsing; as text,
     * "10" sorts before "9".
     */
    private String checkValue;
    private String rangeValue;
    private String addressPath;
    private String remarks;
    /**
     * picPath is one string, while imageList holds separate entries, and nothing here keeps the
     * two in step, so setting one leaves the other unchanged.
     */
    private String picPath;
    /**
     * The list assigned here must be a serializable implementation such as ArrayList; otherwise
     * serializing the bean throws NotSerializableException.
     */
    private List<String> imageList;

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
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

    public String getRout() {
        return rout;
    }

    public void setRout(String rout) {
        this.rout = rout;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckPart() {
        return checkPart;
    }

    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }

    public String getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public String getCheckRule() {
        return checkRule;
    }

    public void setCheckRule(String checkRule) {
        this.checkRule = checkRule;
    }

    public String getCheckRequire() {
        return checkRequire;
    }

    public void setCheckRequire(String checkRequire) {
        this.checkRequire = checkRequire;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public String getRangeValue() {
        return rangeValue;
    }

    public void setRangeValue(String rangeValue) {
        this.rangeValue = rangeValue;
    }

    public String getAddressPath() {
        return addressPath;
    }

    public void setAddressPath(String addressPath) {
        this.addressPath = addressPath;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
