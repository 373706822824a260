/*
 * Bundles a phone's login details as plain settable strings: app version, login IP, network type,
 * phone and system type, OS version, device and user id. DeviceInfo has helpers whose results fit
 * several of these, such as the IP addresses, network subtype, model and system version.
 */
package com.lansatra.mynec.javaBean;

public class PhoneInfo {
    private String appVersion;
    private String loginIp;
    private String loginNetType;
    private String phoneType;
    private String sysType;
    private String phoneSysVersion;
    private String phoneDevice;
    private String userId;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginNetType() {
        return loginNetType;
    }

    public void setLoginNetType(String loginNetType) {
        this.loginNetType = loginNetType;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getPhoneSysVersion() {
        return phoneSysVersion;
    }

    public void setPhoneSysVersion(String phoneSysVersion) {
        this.phoneSysVersion = phoneSysVersion;
    }

    public String getPhoneDevice() {
        return phoneDevice;
    }

    public void setPhoneDevice(String phoneDevice) {
        this.phoneDevice = phoneDevice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
