/*
 * Shared constants: a cache key name and user-facing failure messages, each ending in its own
 * numeric error code, 101 to 105.
 */
package com.lorriria.driverlibrary.content;

/**
 * @Description: 公共常量类
 */
public class CommentContents {
    /*语言缓存名*/
    public static final String LANGUAGE_CACHE = "LANGUAGE_CACHE";
    /*游戏sdk初始化失败*/
    public static final String INIT_FAILED = "游戏SDK初始化失败，请重启或者联系客服！错误码101";
    /*游戏引擎初始化失败*/
    public static final String LOAD_ERROR = "游戏引擎初始化失败，请重启或者联系客服！错误码102";
    /**
     * Both engine messages share the wording of LOAD_ERROR and differ only by code.
     */
    public static final String START_ERROR = "游戏引擎初始化失败，请重启或者联系客服！错误码103";
    public static final String STOPRUNNING_ERROR = "游戏引擎初始化失败，请重启或者联系客服！错误码105";
    /*谷歌登录失败*/
    public static final String GOOGLE_LOGIN_FAILED = "账号登录失败，请重启或者联系客服！错误码104";
}
