/*
 * Stores a building record for LitePal: extending DataSupport lets instances be saved and queried
 * as rows, with id as the row key. Each building carries a list of BuildAddressChildBean entries.
 * equals treats two beans as the same building when BUILDING_ID and BUILDING_NAME match, ignoring
 * every other field.
 */
package com.lansatra.mynec.javaBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BuildAddressBean extends DataSupport{
    private long id;

    private String BUILDING_NAME;
    private String RP_ID;
    private int BUILDING_ID;
    private String RTASK_ID;
    private int type;
    private String HASCHANGED;
    /**
     * address starts as an empty ArrayList, so getAddress returns a list even before setAddress is
     * called; setAddress can still replace it with null.
     */
    private List<BuildAddressChildBean> address = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBUILDING_NAME() {
        return BUILDING_NAME;
    }

    public void setBUILDING_NAME(String BUILDING_NAME) {
        this.BUILDING_NAME = BUILDING_NAME;
    }

    public String getRP_ID() {
        return RP_ID;
    }

    public void setRP_ID(String RP_ID) {
        this.RP_ID = RP_ID;
    }

    public int getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(int BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    public String getRTASK_ID() {
        return RTASK_ID;
    }

    public void setRTASK_ID(String RTASK_ID) {
        this.RTASK_ID = RTASK_ID;
    }

    public List<BuildAddressChildBean> getAddress() {
        return address;
    }

    public void setAddress(List<BuildAddressChildBean> address) {
        this.address = address;
    }

    /**
     * Equality uses only BUILDING_ID and BUILDING_NAME; two beans with BUILDING_ID 5 and the same
     * name are equal even when RP_ID, RTASK_ID, type or address differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BuildAddressBean)) {
            return false;
        }
        BuildAddressBean newObj = (BuildAddressBean) obj;
        // The null branch lets two null names compare equal without a NullPointerException, while
        // a null name never equals a non-null one.
        if(this.BUILDING_ID == newObj.BUILDING_ID && (this.BUILDING_NAME == null ? newObj.BUILDING_NAME == null : this.BUILDING_NAME.equals(newObj.BUILDING_NAME))){
            return true;
        }else{
            return false;
        }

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
}
