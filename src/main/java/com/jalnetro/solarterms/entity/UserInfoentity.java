/*
 * Models the answer of ApiService.getUserInfo and wxLogin: a status code plus an InfoBean with
 * profile, account and membership fields. Gson fills the private fields by name, and every field
 * is exposed only through getters.
 */
package com.jalnetro.solarterms.entity;

/**
 * The app server's user record; code -2 means the user is unknown.
 */
public class UserInfoentity {
    private int code;
    /**
     * Null when the answer carries no info object, so read getCode before touching getInfo.
     */
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "UserInfoentity{code=" + code + ", info=" + info + "}";
    }

    public static class InfoBean {
        private String userID;
        private String nickname;
        private String headTmg;
        private String invitationUrl;
        private String account;
        /** Base64 of the phone number */
        private String phone;
        /** yyyy-MM-dd HH:mm:ss */
        private String regTime;
        /** yyyy-MM-dd HH:mm:ss */
        private String dueTime;
        private String accountstatus;
        /**
         * vtype is the only numeric profile field; the others are all strings, including the two
         * timestamps.
         */
        private int vtype;

        public String getUserID() {
            return userID;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getAccountstatus() {
            return accountstatus;
        }

        public int getVtype() {
            return vtype;
        }

        @Override
        public String toString() {
            // Prints only a subset: phone, headTmg and invitationUrl are left out, so logging the
            // record shows no phone value.
            return "InfoBean{userID='" + userID + "', nickname='" + nickname + "', account='" + account
                    + "', regTime='" + regTime + "', dueTime='" + dueTime + "', accountstatus='"
                    + accountstatus + "', vtype=" + vtype + "}";
        }
    }
}
