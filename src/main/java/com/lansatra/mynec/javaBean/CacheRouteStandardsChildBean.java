/*
 * Caches one check standard for a device within a task as a LitePal row, with id as the row key.
 * Sixteen String fields describe the standard itself, the device it applies to, and the building
 * and address it sits under. Accessors only store and return values. toString renders every field,
 * including id, on one line.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class CacheRouteStandardsChildBean extends DataSupport{

    /**
     * id is the LitePal row key and is not part of any of the String identifiers below.
     */
    private long id;
    /**
     * ALARM_LEVEL and CHECK_LEVEL are separate Strings; no ordering or comparison between levels
     * is defined here.
     */
    private String ALARM_LEVEL;
    private String CHECK_LEVEL;
    private String CHECK_METHOD;
    private String CHECK_POSITION;
    private String CONTENT_REQUIRE;
    /**
     * DEVICE_ID and DEVICE_CODE are both kept, and nothing ties one to the other, so a lookup must
     * use the one its counterpart was stored under.
     */
    private String DEVICE_ID;
    private String DEVICE_CODE;
    private String DEVICE_NAME;
    /**
     * PIC_PATH_STANDARD is stored as given; nothing here checks that the path exists.
     */
    private String PIC_PATH_STANDARD;
    private String STANDARD_ID;
    private String USE_STATE;
    private String TASK_ID;
    /**
     * ORDER_ID is a String, so sorting by it is textual: "10" comes before "9" unless the value is
     * parsed to a number first.
     */
    private String ORDER_ID;
    /**
     * BUILDING_ID and ADDRESS_ID are Strings here, while BuildAddressBean and
     * BuildAddressChildBean hold them as ints, so joining these rows to those needs a conversion.
     */
    private String BUILDING_ID;
    private String BUILDING_NAME;
    private String ADDRESS_ID;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getALARM_LEVEL() {
        return ALARM_LEVEL;
    }

    public void setALARM_LEVEL(String ALARM_LEVEL) {
        this.ALARM_LEVEL = ALARM_LEVEL;
    }

    public String getCHECK_LEVEL() {
        return CHECK_LEVEL;
    }

    public void setCHECK_LEVEL(String CHECK_LEVEL) {
        this.CHECK_LEVEL = CHECK_LEVEL;
    }

    public String getCHECK_METHOD() {
        return CHECK_METHOD;
    }

    public void setCHECK_METHOD(String CHECK_METHOD) {
        this.CHECK_METHOD = CHECK_METHOD;
    }

    public String getCHECK_POSITION() {
        return CHECK_POSITION;
    }

    public void setCHECK_POSITION(String CHECK_POSITION) {
        this.CHECK_POSITION = CHECK_POSITION;
    }

    public String getCONTENT_REQUIRE() {
        return CONTENT_REQUIRE;
    }

    public void setCONTENT_REQUIRE(String CONTENT_REQUIRE) {
        this.CONTENT_REQUIRE = CONTENT_REQUIRE;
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

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public String getPIC_PATH_STANDARD() {
        return PIC_PATH_STANDARD;
    }

    public void setPIC_PATH_STANDARD(String PIC_PATH_STANDARD) {
        this.PIC_PATH_STANDARD = PIC_PATH_STANDARD;
    }

    public String getSTANDARD_ID() {
        return STANDARD_ID;
    }

    public void setSTANDARD_ID(String STANDARD_ID) {
        this.STANDARD_ID = STANDARD_ID;
    }

    public String getUSE_STATE() {
        return USE_STATE;
    }

    public void setUSE_STATE(String USE_STATE) {
        this.USE_STATE = USE_STATE;
    }

    public String getTASK_ID() {
        return TASK_ID;
    }

    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public String getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(String BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    public String getBUILDING_NAME() {
        return BUILDING_NAME;
    }

    public void setBUILDING_NAME(String BUILDING_NAME) {
        this.BUILDING_NAME = BUILDING_NAME;
    }

    public String getADDRESS_ID() {
        return ADDRESS_ID;
    }

    public void setADDRESS_ID(String ADDRESS_ID) {
        this.ADDRESS_ID = ADDRESS_ID;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes while id is not; a null field prints as
        // 'null' inside the quotes, for example ALARM_LEVEL='null', so a null value and the
        // literal text null look the same.
        return "CacheRouteStandardsChildBean{" +
                "id=" + id +
                ", ALARM_LEVEL='" + ALARM_LEVEL + '\'' +
                ", CHECK_LEVEL='" + CHECK_LEVEL + '\'' +
                ", CHECK_METHOD='" + CHECK_METHOD + '\'' +
                ", CHECK_POSITION='" + CHECK_POSITION + '\'' +
                ", CONTENT_REQUIRE='" + CONTENT_REQUIRE + '\'' +
                ", DEVICE_ID='" + DEVICE_ID + '\'' +
                ", DEVICE_CODE='" + DEVICE_CODE + '\'' +
                ", DEVICE_NAME='" + DEVICE_NAME + '\'' +
                ", PIC_PATH_STANDARD='" + PIC_PATH_STANDARD + '\'' +
                ", STANDARD_ID='" + STANDARD_ID + '\'' +
                ", USE_STATE='" + USE_STATE + '\'' +
                ", TASK_ID='" + TASK_ID + '\'' +
                ", ORDER_ID='" + ORDER_ID + '\'' +
                ", BUILDING_ID='" + BUILDING_ID + '\'' +
                ", BUILDING_NAME='" + BUILDING_NAME + '\'' +
                ", ADDRESS_ID='" + ADDRESS_ID + '\'' +
                '}';
    }
}
