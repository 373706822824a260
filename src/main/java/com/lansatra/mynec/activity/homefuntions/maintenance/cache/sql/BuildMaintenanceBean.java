/*
 * A LitePal model for a building within a maintenance task, holding its addresses as a list of
 * AddressMaintenanceBean.
 */
package com.lansatra.mynec.activity.homefuntions.maintenance.cache.sql;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class BuildMaintenanceBean extends DataSupport {
    private long id;
    private int BUILDING_ID;//楼盘id
    private String BUILDING_NAME;//楼盘名称
    private String MTASK_ID;//任务id
    /**
     * A list of another LitePal model is stored as an association, not a column. It starts empty,
     * so getAddress returns null only after setAddress(null).
     */
    private List<AddressMaintenanceBean> address = new ArrayList<>();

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

    public String getMTASK_ID() {
        return MTASK_ID;
    }

    public void setMTASK_ID(String MTASK_ID) {
        this.MTASK_ID = MTASK_ID;
    }

    public int getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(int BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    public List<AddressMaintenanceBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressMaintenanceBean> address) {
        this.address = address;
    }
}
