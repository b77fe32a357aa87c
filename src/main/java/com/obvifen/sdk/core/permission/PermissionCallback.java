/*
 * Callback that receives one status for each requested permission.
 */
package com.obvifen.sdk.core.permission;

import java.util.Map;

/**
 * 权限申请结果回调, 每次申请只回调一次
 */
public interface PermissionCallback {

    void getPermissionRes(Map<String, PermissionStatus> results);
}
