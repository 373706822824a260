/*
 * Holds one check standard for a device: its alarm and check levels, method, position, required
 * content, reference picture path and use state. It also records the task, order, building and
 * address the standard belongs to, and persists through LitePal's DataSupport. Every value except
 * the local id is a string kept exactly as set, with no parsing or validation. It is the element
 * type of RouteStandardBean's standards list.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

/***
 * 校验的标准值
 */
public class RouteStandardsChildBean extends DataSupport {
    /**
     * LitePal's row id, assigned when the record is saved; it is separate from STANDARD_ID.
     */
    private long id;
    /**
     * Alarm and check levels are text, so any comparison or ordering between levels has to parse
     * them first.
     */
    private String ALARM_LEVEL;
    private String CHECK_LEVEL;
    private String CHECK_METHOD;
    private String CHECK_POSITION;
    private String CONTENT_REQUIRE;
    /**
     * A string here, while RouteStandardBean stores DEVICE_ID as an int, so matching a child to
     * its parent by device id needs a conversion.
     */
    private String DEVICE_ID;
    private String DEVICE_NAME;
    /**
     * Stored as given; nothing here loads or checks the picture.
     */
    private String PIC_PATH_STANDARD;
    /**
     * The standard's own identifier, not the local row id.
     */
    private String STANDARD_ID;
    private String USE_STATE;
    /**
     * Task id and device code repeat values that RouteStandardBean also holds, so each child row
     * carries its own copy of that link.
     */
    private String TASK_ID;
    private String ORDER_ID;
    private String DEVICE_CODE;
    /**
     * Building id and name are set separately, and nothing keeps them in step.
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

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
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
}
