/*
 * Holds the newest Android release under appVersion: its version number, a context string and an
 * isImposed flag, all settable.
 */
package com.lansatra.mynec.javaBean;

/**
 * 最新安卓版本信息（latestAndroidVersionUrl 返回的原始数据）
 */
public class VersionInfoBean {

    /**
     * Null until set or when the response has no appVersion object; check it before reading any
     * field.
     */
    private AppVersionBean appVersion;

    public AppVersionBean getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersionBean appVersion) {
        this.appVersion = appVersion;
    }

    public static class AppVersionBean {
        private String versionNo;
        private String context;
        /**
         * Primitive boolean, so an absent value is false; its accessor is named isIsImposed.
         */
        private boolean isImposed;

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public boolean isIsImposed() {
            return isImposed;
        }

        public void setIsImposed(boolean isImposed) {
            this.isImposed = isImposed;
        }
    }
}
