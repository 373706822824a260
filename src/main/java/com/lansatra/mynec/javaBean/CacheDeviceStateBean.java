/*
 * Holds parsed device use states behind getters only. The device list has no initializer, so it is
 * null until filled, and callers should check it before iterating.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * The use state of a task's devices (routTask/meterTask device/useState): {"device":[{"deviceId":1,"usestate":"50"}]}.
 */
public class CacheDeviceStateBean {
    private List<DeviceBean> device;

    public List<DeviceBean> getDevice() {
        return device;
    }

    public static class DeviceBean {
        private int deviceId;
        private String usestate;

        public int getDeviceId() {
            return deviceId;
        }

        public String getUsestate() {
            return usestate;
        }
    }
}
