package com.obvifen.sdk.core.config;

/**
 * @desc 页面提示文字
 */
public class TipMessConfig {

    //登录: 账号为空
    public static final String CONSTANT_ONE_USERNIL = "请输入账号";
    //登录: 密码为空
    public static final String CONSTANT_ONE_PASSNIL = "请输入密码";
    //注册: 账号为空
    public static final String CONSTANT_FOUR_USERNIL = "账号不能为空";
    //注册: 未同意用户协议
    public static final String CONSTANT_FOUR_NORAGREE = "请先阅读并同意用户协议";
    //密码格式错误
    public static final String CONSTANT_FIVE_PASSNIL = "请输入6-20位字母、数字或符号的密码";
    //手机号格式错误
    public static final String CONSTANT_FIVE_MOBILENIL = "请输入正确的手机号";
    //验证码为空
    public static final String CONSTANT_FIVE_CODENIL = "请输入验证码";
    //关闭强制实名认证
    public static final String CONSTANT_SIX_NAMENIL = "根据国家规定，游戏需要实名认证后才能进入";
    //实名: 姓名为空
    public static final String CONSTANT_NINE_NAMENIL = "姓名不能为空";
    //实名: 身份证号为空
    public static final String CONSTANT_NINE_NUMBERNIL = "身份证号不能为空";
    //实名: 身份证号格式错误
    public static final String CONSTANT_NINE_NUMBERERROR = "请输入正确格式的身份证号";
    //网络错误
    public static final String CONSTANT_TEN_NETWORKERR = "网络连接失败，请检查网络后重试";
}
