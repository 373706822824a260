/*
 * Describes one device row as a LitePal table model; extending DataSupport lets LitePal map its
 * fields to columns and save or query instances. Besides the device's identity and location text,
 * it carries three int counters and an int type code. Each is set and read on its own, and no
 * logic ties them together.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class DeviceListBean extends DataSupport {

    /**
     * Declared apart from the other columns but stored like them; it is a String, so a caller
     * checking it must compare text with equals rather than ==.
     */
    private String HASCHANGED;
    /**
     * LitePal treats a field named id as the row's generated key and fills it in when the object
     * is saved, so a new instance reads 0 until then.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String ADDRESS_CODE;
    private String ADDRESS_ID;
    /**
     * An int here, while MeterCommitBean holds its DEVICE_ID as a String, so matching the two
     * needs a conversion such as String.valueOf(42), which gives "42".
     */
    private int DEVICE_ID;
    private String DEVICE_NAME;
    /**
     * The three counters start at 0 and nothing here keeps them consistent; for example, all_count
     * 10 with record_count 4 does not set unfinished_count to 6.
     */
    private int all_count;
    private int record_count;
    private int unfinished_count;
    private String RP_ID;
    private String RTASK_ID;
    private int type;
    private String DEVICE_CODE;
    private String ADDRESS_NAME;
    private String BUILD_NAME;
    private String USE_STATE;

    public String getADDRESS_CODE() {
        return ADDRESS_CODE;
    }

    public void setADDRESS_CODE(String ADDRESS_CODE) {
        this.ADDRESS_CODE = ADDRESS_CODE;
    }

    public String getADDRESS_ID() {
        return ADDRESS_ID;
    }

    public void setADDRESS_ID(String ADDRESS_ID) {
        this.ADDRESS_ID = ADDRESS_ID;
    }

    public int getDEVICE_ID() {
        return DEVICE_ID;
    }

    public void setDEVICE_ID(int DEVICE_ID) {
        this.DEVICE_ID = DEVICE_ID;
    }

    public String getDEVICE_NAME() {
        return DEVICE_NAME;
    }

    public void setDEVICE_NAME(String DEVICE_NAME) {
        this.DEVICE_NAME = DEVICE_NAME;
    }

    public int getAll_count() {
        return all_count;
    }

    public void setAll_count(int all_count) {
        this.all_count = all_count;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public int getUnfinished_count() {
        return unfinished_count;
    }

    public void setUnfinished_count(int unfinished_count) {
        this.unfinished_count = unfinished_count;
    }

    public String getRP_ID() {
        return RP_ID;
    }

    public void setRP_ID(String RP_ID) {
        this.RP_ID = RP_ID;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHASCHANGED() {
        return HASCHANGED;
    }

    public void setHASCHANGED(String HASCHANGED) {
        this.HASCHANGED = HASCHANGED;
    }

    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String DEVICE_CODE) {
        this.DEVICE_CODE = DEVICE_CODE;
    }

    public String getADDRESS_NAME() {
        return ADDRESS_NAME;
    }

    public void setADDRESS_NAME(String ADDRESS_NAME) {
        this.ADDRESS_NAME = ADDRESS_NAME;
    }

    public String getBUILD_NAME() {
        return BUILD_NAME;
    }

    public void setBUILD_NAME(String BUILD_NAME) {
        this.BUILD_NAME = BUILD_NAME;
    }

    public String getUSE_STATE() {
        return USE_STATE;
    }

    public void setUSE_STATE(String USE_STATE) {
        this.USE_STATE = USE_STATE;
    }
}
