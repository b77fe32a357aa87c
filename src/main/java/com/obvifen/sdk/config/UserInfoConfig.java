/*
 * Static fields hold, for the whole process, the last role the game set. clear() resets all five
 * to empty strings, the same values they start with.
 */
package com.obvifen.sdk.config;

/**
 * 游戏设置的角色信息 (QdSdkManager.setUserInfo), 登出时清空
 */
public class UserInfoConfig {

    public static String roleId = "";
    public static String roleName = "";
    public static String serverId = "";
    public static String serverName = "";
    public static String roleLevel = "";

    public static void clear() {
        roleId = "";
        roleName = "";
        serverId = "";
        serverName = "";
        roleLevel = "";
    }
}
