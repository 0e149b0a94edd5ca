/*
 * Identifies a user by account, with a display name and contact fields. equals and hashCode use
 * account only and require the same runtime class, so a subclass instance never equals a plain
 * SudiUser. A null account makes either method throw NullPointerException.
 */
package com.alvovik.rtcengine.entity;

import java.io.Serializable;

/**
 * @目的: 用户信息
 */

public class SudiUser implements Serializable {

    /************基础属性start************/
    public String account;//账号
    public String username;//昵称

    public String phone; //登陆方式
    public String email; //登陆方式
    /************基础属性end************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SudiUser sudiUser = (SudiUser) o;
        return account.equals(sudiUser.account);
    }

    @Override
    public int hashCode() {
        return account.hashCode();
    }

    @Override
    public String toString() {
        return "SudiUser{" +
                "account='" + account + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * With no separate name given, username defaults to the account.
     */
    public SudiUser(String account) {
        this.account = account;
        this.username = account;
    }

    public SudiUser(String account, String username) {
        this.account = account;
        this.username = username;
    }
}
