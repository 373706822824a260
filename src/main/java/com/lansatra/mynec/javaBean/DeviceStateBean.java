/*
 * LitePal model that stores a device's use state as a row keyed by LitePal's id. deviceId and type
 * are ints, so unset values read as 0, while useState is a String.
 */
package com.lansatra.mynec.javaBean;

import org.litepal.crud.DataSupport;

public class DeviceStateBean extends DataSupport {
    private long id;
    private int deviceId;
    private int type;
    private String useState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUseState() {
        return useState;
    }

    public void setUseState(String useState) {
        this.useState = useState;
    }
}
