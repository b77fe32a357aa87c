/*
 * Value handed to the game's login callback. The four strings are set once by the constructor and
 * only read afterwards. Nothing is checked, so null arguments stay null and toString prints them
 * as null.
 */
package com.obvifen.sdk.core.entity;

/**
 * 游戏登录回调收到的登录信息
 */
public class LoginCallbackBean {

    private String uid;
    private String userName;
    private String ticket;
    private String time;

    public LoginCallbackBean(String uid, String userName, String ticket, String time) {
        this.uid = uid;
        this.userName = userName;
        this.ticket = ticket;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LoginCallbackBean{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", ticket='" + ticket + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
