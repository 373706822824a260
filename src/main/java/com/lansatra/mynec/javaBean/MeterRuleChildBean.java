/*
 * LitePal model for one meter-reading rule, stored one row per rule, with its device, location,
 * station, plan and task copied onto each row. MeterRuleBean holds a list of these rules, which
 * LitePal stores as a one-to-many link. CacheMeterRuleChildBean inherits every field here, so
 * adding or renaming a field changes the rows of both tables. Most values are strings straight
 * from the server, and numeric ones must be parsed before any comparison.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

/**
 * One meter-reading rule of a device in a meter task (getMeterTaskRuleList rule_list), kept by LitePal.
 * use_state "50" = in use; order_id is the work order made from this rule's reading.
 */
public class MeterRuleChildBean extends DataSupport {
    /**
     * LitePal's own row key, separate from rule_id; it reads 0 until the rule is saved.
     */
    private long id;
    /**
     * The server's rule number as a primitive int, so it defaults to 0 when not set.
     */
    private int rule_id;
    private String rule_name;
    private String rule_type;
    private String type;
    private String unit;
    /**
     * Alarm and warning limits are strings. Double.parseDouble throws on an empty or non-numeric
     * value and on null, so check a limit before parsing it. Nothing here checks that the warning
     * limits sit inside the alarm limits.
     */
    private String alarm_min;
    private String alarm_max;
    private String warning_min;
    private String warning_max;
    private String state_alarm;
    /**
     * Upper-case, unlike the fields around it, with matching getALARM_LEVEL and setALARM_LEVEL, so
     * the name stays exact wherever fields are mapped by name.
     */
    private String ALARM_LEVEL;
    private String note;
    /**
     * Compare with "50".equals(use_state) rather than use_state.equals("50"), since the field can
     * be null.
     */
    private String use_state;
    /**
     * device_id is an int, as in the parent MeterRuleBean, while device_code, device_name and
     * device_state are Strings.
     */
    private int device_id;
    private String device_code;
    private String device_name;
    private String device_state;
    private String building_name;
    private String address_name;
    private String address_id;
    private String station_id;
    private String station_name;
    private String plan_id;
    /**
     * isdeleted is a String flag, not a boolean, so test its text value.
     */
    private String isdeleted;
    private String task_id;
    /**
     * order_id stays null until set. When LitePal updates a saved row, fields holding a Java
     * default such as null or 0 are skipped unless they are named in setToDefault, so clearing
     * order_id needs that call.
     */
    private String order_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public String getRule_type() {
        return rule_type;
    }

    public void setRule_type(String rule_type) {
        this.rule_type = rule_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getAlarm_min() {
        return alarm_min;
    }

    public void setAlarm_min(String alarm_min) {
        this.alarm_min = alarm_min;
    }

    public String getAlarm_max() {
        return alarm_max;
    }

    public void setAlarm_max(String alarm_max) {
        this.alarm_max = alarm_max;
    }

    public String getWarning_min() {
        return warning_min;
    }

    public void setWarning_min(String warning_min) {
        this.warning_min = warning_min;
    }

    public String getWarning_max() {
        return warning_max;
    }

    public void setWarning_max(String warning_max) {
        this.warning_max = warning_max;
    }

    public String getState_alarm() {
        return state_alarm;
    }

    public void setState_alarm(String state_alarm) {
        this.state_alarm = state_alarm;
    }

    public String getALARM_LEVEL() {
        return ALARM_LEVEL;
    }

    public void setALARM_LEVEL(String ALARM_LEVEL) {
        this.ALARM_LEVEL = ALARM_LEVEL;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUse_state() {
        return use_state;
    }

    public void setUse_state(String use_state) {
        this.use_state = use_state;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_state() {
        return device_state;
    }

    public void setDevice_state(String device_state) {
        this.device_state = device_state;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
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

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getIsdeleted() {
        return isdeleted;
    }

    public void setIsdeleted(String isdeleted) {
        this.isdeleted = isdeleted;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
