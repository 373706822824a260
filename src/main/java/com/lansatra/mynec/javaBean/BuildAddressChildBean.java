/*
 * Stores one address under a building as a LitePal row, since extending DataSupport lets instances
 * be saved and queried. allCount, unfinishCount and finishCount are plain ints that each caller
 * sets, and nothing here keeps them consistent with one another. The address is tied to a building
 * and task by the BUILDING_ID, BUILDING_NAME and RTASK_ID strings it carries.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class BuildAddressChildBean extends DataSupport {
    /**
     * id is the LitePal row key and is left for the library to fill on save.
     */
    private long id;
    /**
     * All three counts start at 0; nothing checks that allCount equals unfinishCount plus
     * finishCount, so a row with allCount 5, unfinishCount 2 and finishCount 1 is stored as given.
     */
    private int allCount;
    private int unfinishCount;
    private int finishCount;
    /**
     * ADDRESS_ID is an int here, while BUILDING_ID below is a String even though BuildAddressBean
     * stores BUILDING_ID as an int, so matching the two needs a conversion.
     */
    private int ADDRESS_ID;
    private String ADDRESS_NAME;
    private String ADDRESS_CODE;
    private String RTASK_ID;
    private String BUILDING_ID;
    private String BUILDING_NAME;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getADDRESS_ID() {
        return ADDRESS_ID;
    }

    public void setADDRESS_ID(int ADDRESS_ID) {
        this.ADDRESS_ID = ADDRESS_ID;
    }

    public int getUnfinishCount() {
        return unfinishCount;
    }

    public void setUnfinishCount(int unfinishCount) {
        this.unfinishCount = unfinishCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getADDRESS_NAME() {
        return ADDRESS_NAME;
    }

    public void setADDRESS_NAME(String ADDRESS_NAME) {
        this.ADDRESS_NAME = ADDRESS_NAME;
    }

    public String getADDRESS_CODE() {
        return ADDRESS_CODE;
    }

    public void setADDRESS_CODE(String ADDRESS_CODE) {
        this.ADDRESS_CODE = ADDRESS_CODE;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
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
}
