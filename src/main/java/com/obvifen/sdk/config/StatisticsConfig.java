/*
 * Defines four public string constants and holds no state or logic.
 */
package com.obvifen.sdk.config;

public class StatisticsConfig {
	
    public static final String CONSTANT_ROLE_Statistics_CREATE_ROLE = "create_role";
    public static final String CONSTANT_ROLE_Statistics_USER_PAY = "user_pay";
    
    public static final String CONSTANT_ROLE_STATISTICS_ROLE_LEVEL_UP = "role_level_up";
    public static final String CONSTANT_ROLE_STATISTICS_PAY_COUNT ="count";
}
