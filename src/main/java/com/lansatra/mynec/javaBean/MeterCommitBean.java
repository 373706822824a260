/*
 * Stores one reading record as a LitePal table model that is also Serializable, so the same object
 * can be saved locally and also passed between components. It carries identifiers, rule limits,
 * the current value, remarks, picture data, place names, a commit state, a user id, first and last
 * markers, a data type and three counts. All numeric limits and values are strings, while
 * COMMIT_STATE, data_type and the counts are ints. Every accessor just stores or returns its field
 * with no checks.
 */
package com.lansatra.mynec.javaBean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MeterCommitBean extends DataSupport implements Serializable {

    /**
     * LitePal treats a long field named id as the generated row key and writes it back on save, so
     * a fresh instance reads 0 until it is stored.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String MRECORD_WORKORDER_ID;
    private String MRECORD_ID;
    private String RULE_ID;
    /**
     * Text here, while DeviceListBean and EquipmentListBean hold DEVICE_ID as an int, so matching
     * needs a conversion. For example, Integer.parseInt("42") gives 42 and throws
     * NumberFormatException on text such as "abc".
     */
    private String DEVICE_ID;
    private String DEVICE_CODE;
    private String MTASK_ID;
    private String RULE_NAME;
    private String RULE_TYPE;
    private String UNIT;
    /**
     * The four limits are strings, so any range check has to parse them first; comparing the text
     * directly is lexicographic, and "10".compareTo("9") is negative even though 10 > 9.
     */
    private String WARNING_MIN;
    private String ALARM_MIN;
    private String WARNING_MAX;
    private String ALARM_MAX;
    private String STATE_ALARM;
    private String ALARM_LEVEL;
    private String NOTE;
    private String STATIONID;
    private String MRECORD_IS_RECT;
    /**
     * Also text, so a check against the limits must parse both sides. Double.parseDouble throws
     * NumberFormatException for non-numeric text and NullPointerException when the value is still
     * null.
     */
    private String CURRENT_VALUE;
    private String MRECORD_DATA;
    private String MRECORD_REMARKS;
    private String MRECORD_CREATE_TIME;
    /**
     * A single string; nothing here splits it into several pictures, so any list format is left to
     * the code that writes and reads it.
     */
    private String RECORD_PICTURES;
    private String BUILDING_NAME;
    private String STATION_NAME;
    private String DEVICE_NAME;
    private String ADDRESS_NAME;
    /**
     * An int defaulting to 0, so a record whose state was never set reads the same as one
     * explicitly set to 0.
     */
    private int COMMIT_STATE;
    private String userId;
    /**
     * isFirstRecord and isLastRecord are strings, not booleans, so they must be compared with
     * equals. Their accessors getIsFirstRecord and getIsLastRecord give bean properties named
     * isFirstRecord and isLastRecord.
     */
    private String isFirstRecord;
    private String isLastRecord;
    /**
     * An int type code that reads 0 when unset, and LitePal stores it as an integer column like
     * COMMIT_STATE.
     */
    private int data_type;

    /**
     * These count accessors sit above their fields, which are declared further down; Java resolves
     * fields regardless of declaration order.
     */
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

    /**
     * The three counts are set independently, and nothing here keeps ALL_COUNT equal to
     * FINISH_COUNT plus UN_FINISH_COUNT; setting 3 and 7 leaves ALL_COUNT at 0 until
     * setALL_COUNT(10) is called.
     */
    private int UN_FINISH_COUNT;
    private int FINISH_COUNT;
    private int ALL_COUNT;

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMRECORD_WORKORDER_ID() {
        return MRECORD_WORKORDER_ID;
    }

    public void setMRECORD_WORKORDER_ID(String MRECORD_WORKORDER_ID) {
        this.MRECORD_WORKORDER_ID = MRECORD_WORKORDER_ID;
    }

    public String getMRECORD_ID() {
        return MRECORD_ID;
    }

    public void setMRECORD_ID(String MRECORD_ID) {
        this.MRECORD_ID = MRECORD_ID;
    }

    public String getRULE_ID() {
        return RULE_ID;
    }

    public void setRULE_ID(String RULE_ID) {
        this.RULE_ID = RULE_ID;
    }

    public String getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(String DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public String getRULE_NAME() {
        return RULE_NAME;
    }

    public void setRULE_NAME(String RULE_NAME) {
        this.RULE_NAME = RULE_NAME;
    }

    public String getRULE_TYPE() {
        return RULE_TYPE;
    }

    public void setRULE_TYPE(String RULE_TYPE) {
        this.RULE_TYPE = RULE_TYPE;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    public String getWARNING_MIN() {
        return WARNING_MIN;
    }

    public void setWARNING_MIN(String WARNING_MIN) {
        this.WARNING_MIN = WARNING_MIN;
    }

    public String getALARM_MIN() {
        return ALARM_MIN;
    }

    public void setALARM_MIN(String ALARM_MIN) {
        this.ALARM_MIN = ALARM_MIN;
    }

    public String getWARNING_MAX() {
        return WARNING_MAX;
    }

    public void setWARNING_MAX(String WARNING_MAX) {
        this.WARNING_MAX = WARNING_MAX;
    }

    public String getALARM_MAX() {
        return ALARM_MAX;
    }

    public void setALARM_MAX(String ALARM_MAX) {
        this.ALARM_MAX = ALARM_MAX;
    }

    public String getSTATE_ALARM() {
        return STATE_ALARM;
    }

    public void setSTATE_ALARM(String STATE_ALARM) {
        this.STATE_ALARM = STATE_ALARM;
    }

    public String getALARM_LEVEL() {
        return ALARM_LEVEL;
    }

    public void setALARM_LEVEL(String ALARM_LEVEL) {
        this.ALARM_LEVEL = ALARM_LEVEL;
    }

    public String getNOTE() {
        return NOTE;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }

    public String getSTATIONID() {
        return STATIONID;
    }

    public void setSTATIONID(String STATIONID) {
        this.STATIONID = STATIONID;
    }

    public String getMRECORD_IS_RECT() {
        return MRECORD_IS_RECT;
    }

    public void setMRECORD_IS_RECT(String MRECORD_IS_RECT) {
        this.MRECORD_IS_RECT = MRECORD_IS_RECT;
    }

    public String getCURRENT_VALUE() {
        return CURRENT_VALUE;
    }

    public void setCURRENT_VALUE(String CURRENT_VALUE) {
        this.CURRENT_VALUE = CURRENT_VALUE;
    }

    public String getMRECORD_DATA() {
        return MRECORD_DATA;
    }

    public void setMRECORD_DATA(String MRECORD_DATA) {
        this.MRECORD_DATA = MRECORD_DATA;
    }

    public String getMRECORD_REMARKS() {
        return MRECORD_REMARKS;
    }

    public void setMRECORD_REMARKS(String MRECORD_REMARKS) {
        this.MRECORD_REMARKS = MRECORD_REMARKS;
    }

    public String getMRECORD_CREATE_TIME() {
        return MRECORD_CREATE_TIME;
    }

    public void setMRECORD_CREATE_TIME(String MRECORD_CREATE_TIME) {
        this.MRECORD_CREATE_TIME = MRECORD_CREATE_TIME;
    }

    public String getRECORD_PICTURES() {
        return RECORD_PICTURES;
    }

    public void setRECORD_PICTURES(String RECORD_PICTURES) {
        this.RECORD_PICTURES = RECORD_PICTURES;
    }

    public String getBUILDING_NAME() {
        return BUILDING_NAME;
    }

    public void setBUILDING_NAME(String BUILDING_NAME) {
        this.BUILDING_NAME = BUILDING_NAME;
    }

    public String getSTATION_NAME() {
        return STATION_NAME;
    }

    public void setSTATION_NAME(String STATION_NAME) {
        this.STATION_NAME = STATION_NAME;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getADDRESS_NAME() {
        return ADDRESS_NAME;
    }

    public void setADDRESS_NAME(String ADDRESS_NAME) {
        this.ADDRESS_NAME = ADDRESS_NAME;
    }

    public int getCOMMIT_STATE() {
        return COMMIT_STATE;
    }

    public void setCOMMIT_STATE(int COMMIT_STATE) {
        this.COMMIT_STATE = COMMIT_STATE;
    }
}
