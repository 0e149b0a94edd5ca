/*
 * Serializable record of one organization member, holding account, contact, department, status,
 * call count and invite-timeout fields. Every string field starts empty rather than null.
 */
package com.ralterio.meeting.base.entity;

import java.io.Serializable;

public class SudiOrgMemberInfo implements Serializable {
    public long callTimes;
    public int orgId = 0;
    public String account = "";
    public String name = "";
    public String userIcon = "";
    public int status = 0;
    public int accountType = 0;
    public String serialNumber = "";
    public String uuid = "";
    public long utcInviteTimeout = 0;
    public String phone = "";
    public String email = "";
    public String departFullName = "";
    public boolean isFrequentContact = false;
}
