/*
 * Stores one station per LitePal row: its name, number, level, type, address, area number, a
 * coordinate string and the station's own id. Fields are plain settable values with no checks, so
 * an unset int reads 0 and an unset string reads null.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

public class StationInformation extends DataSupport {
    /**
     * LitePal row id, a different value from stationId, which is stored as ordinary data.
     */
    private long id;
    private String address;
    private int areano;
    /**
     * One string holding the position; this class neither parses nor checks its format, so readers
     * must split it the same way it was written.
     */
    private String coordinate;
    private int stationId;
    private String stationName;
    private String stationLevel;
    private String stationNo;
    private String stationType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAreano() {
        return areano;
    }

    public void setAreano(int areano) {
        this.areano = areano;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationLevel() {
        return stationLevel;
    }

    public void setStationLevel(String stationLevel) {
        this.stationLevel = stationLevel;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getStationType() {
        return stationType;
    }

    public void setStationType(String stationType) {
        this.stationType = stationType;
    }
}
