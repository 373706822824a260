/*
 * Holds the signed-in user's profile: arr0 carries Arr0Bean records with login name, display name,
 * job, phone, mobile and e-mail as text. With no setters, only reflection fills them, so each
 * field keeps its JSON key's exact name and is null when that key is absent.
 */
package com.lansatra.mynec.javaBean;

import java.util.List;

/**
 * 个人资料（findUserInfoUrl 的返回）
 */
public class PersonDataBean {

    private List<Arr0Bean> arr0;

    public List<Arr0Bean> getArr0() {
        return arr0;
    }

    public static class Arr0Bean {
        private String loginname;
        private String username;
        private String job;
        private String phone;
        private String mobile;
        private String email;

        public String getLoginname() {
            return loginname;
        }

        public String getUsername() {
            return username;
        }

        public String getJob() {
            return job;
        }

        public String getPhone() {
            return phone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }
    }
}
