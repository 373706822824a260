/*
 * Stores the logged-in account per LitePal row: login name, password, display name, user number,
 * session, the page role list as one string and the two download time stamps. Every field is a
 * plain settable value, and nothing in this class validates or clears any of them.
 */
package com.lansatra.mynec.sql;

import org.litepal.crud.DataSupport;

public class UserInformationBean extends DataSupport {
    private long id;
    private String loginName;
    private String password;
    private String username;
    private String userNo;
    private String session;
    /**
     * One string for the whole role list; this class does not split it, so readers must parse it
     * in the form it was saved.
     */
    private String pageRoleList;
    /** Time stamp of the last route/meter task download (getRoutTimeUrl), sent back as LOCKIN_TIME. */
    private String LOCKIN_TIME;
    /** The same for maintenance tasks. */
    private String MATENANCE_LOCKIN_TIME;

    /**
     * Returns the long row id cast to int, so the result matches the stored id only while the id
     * fits in an int.
     */
    public int getId() {
        return (int) id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getPageRoleList() {
        return pageRoleList;
    }

    public void setPageRoleList(String pageRoleList) {
        this.pageRoleList = pageRoleList;
    }

    public String getLOCKIN_TIME() {
        return LOCKIN_TIME;
    }

    public void setLOCKIN_TIME(String LOCKIN_TIME) {
        this.LOCKIN_TIME = LOCKIN_TIME;
    }

    public String getMATENANCE_LOCKIN_TIME() {
        return MATENANCE_LOCKIN_TIME;
    }

    public void setMATENANCE_LOCKIN_TIME(String MATENANCE_LOCKIN_TIME) {
        this.MATENANCE_LOCKIN_TIME = MATENANCE_LOCKIN_TIME;
    }
}
