/*
 * Holds the role fields a game supplies, all as strings, through plain getters and setters.
 */
package com.obvifen.sdk.entity;

/**
 * 游戏设置的角色信息 (setUserInfo, uploadRoleInfo)
 */
public class RoleStatisticsInfoBean {

    /**
     * Every field starts as "", so a game that sets only some of them leaves the rest empty rather
     * than null, and they can be concatenated or sent without null checks.
     */
    private String roleId = "";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";
    private String roleLevel = "";
    /**
     * roleLevel and payCount are text as well, so any numeric use needs parsing, which fails on
     * "".
     */
    private String payCount = "";

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPayCount() {
        return payCount;
    }

    public void setPayCount(String payCount) {
        this.payCount = payCount;
    }
}
