package com.obvifen.sdk.core.permission;

/**
 * 权限申请结果
 */
public enum PermissionStatus {
    //已授权
    GRANTED,
    //被拒绝, 下次还可以再申请
    REJECT,
    //被拒绝且不再询问, 只能到设置页开启
    REJECT_NO_ASK
}
