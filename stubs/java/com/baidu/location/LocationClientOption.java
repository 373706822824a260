// Stand-in for the Baidu location SDK's LocationClientOption, written for this project: it only keeps the settings.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    boolean needAddress, openGps, locationNotify, needLocationDescribe, needPoiList,
            ignoreKillProcess, ignoreCacheException, enableSimulateGps;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }

    public void setCoorType(String type) { coorType = type; }

    public void setScanSpan(int millis) { scanSpan = millis; }

    public void setIsNeedAddress(boolean b) { needAddress = b; }

    public void setOpenGps(boolean b) { openGps = b; }

    public void setLocationNotify(boolean b) { locationNotify = b; }

    public void setIsNeedLocationDescribe(boolean b) { needLocationDescribe = b; }

    public void setIsNeedLocationPoiList(boolean b) { needPoiList = b; }

    public void setIgnoreKillProcess(boolean b) { ignoreKillProcess = b; }

    public void SetIgnoreCacheException(boolean b) { ignoreCacheException = b; }

    public void setEnableSimulateGps(boolean b) { enableSimulateGps = b; }
}
