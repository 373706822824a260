/*
 * LitePal model holding a named count per station and user, with plain getters and setters.
 * Because it extends DataSupport, each instance can be saved and queried as a table row. The long
 * id field is the row key, which LitePal fills in on save and which stays 0 before that.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class AbnormalCountBean extends DataSupport {
    private long id;
    private String name;
    private String stationId;
    private String userId;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
