/*
 * Two-valued flag, stored by its constant name in SharedPreferences.
 */
package com.obvifen.sdk.core.service;

/**
 * 开关状态
 */
public enum Status {
    YES,
    NO
}
