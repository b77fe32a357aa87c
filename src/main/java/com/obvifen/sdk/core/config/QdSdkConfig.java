/*
 * Stores SDK runtime settings in static fields with static getters and setters, shared by the
 * whole process. The channel id is handed off to ReplaceConfig. Switches are int flags compared
 * against the 0/1 constants, and orientation is a string compared against "0"/"1".
 */
package com.obvifen.sdk.core.config;

/**
 * @desc Sdk的运行时参数Bean
 */
public class QdSdkConfig {

    public static final String CONSTANT_SDK_VERSION = "3.0.0.3";
    //SVN版本号
    public static final String CONSTANT_SVN_VERSION = "1";
    /**
     * 横竖屏标志位
     */
    //横屏
    public static final String CONSTANT_LANDSCAPE = "0";
    //竖屏
    public static final String CONSTANT_PORTRAIT = "1";

    /**
     * 悬浮窗开启标志位
     */
    public static final int CONSTANT_FLOAT_WINDOW_OPEN = 1;//开
    /**
     * isOpenFloatWindow treats any value other than CONSTANT_FLOAT_WINDOW_OPEN as closed.
     */
    public static final int CONSTANT_FLOAT_WINDOW_CLOSE = 0;//关

    /**
     * 注册开关
     */
    public static final int CONSTANT_REGISTER_OPEN = 1;//开
    public static final int CONSTANT_REGISTER_CLOSE = 0;//关
    private static String gLoginKey = "";//登录请求返回的Login_key,后续的支付请求需要使用
    private static String gGameId = "";//申请初始化需要的游戏ID
    private static String gGameName = "";
    private static String gOrientation = "";
    /**
     * Starts open (1), unlike the float-window switches, which start at 0.
     */
    private static int gOpenRegister = CONSTANT_REGISTER_OPEN;//是否打开注册开关
    /**
     * The int switches below start at 0, so they count as off until set.
     */
    private static int gFloatWindowSwitch;//悬浮窗开关
    private static int gFloatWindowAdSwitch;//悬浮窗广告开关
    /**
     * The String fields from here on start as null, not "", unlike the login key, game and
     * orientation fields.
     */
    private static String gFloatWindowAdStr;//悬浮窗广告显示文字
    private static int gFloatWindowImgSwitch;//悬浮窗广告显示动画开关
    private static int gFloatImgSwitch;//悬浮窗图片替换开关
    private static String gFloatImgPath;//悬浮窗替换图片
    private static String gFloatWindowUrl;//悬浮窗正在加载动画
    private static String gFloatWindowReplaceImgPath;//悬浮图回退替换图片

    private static String gFloatReplaceImgPath;//悬浮进入添加图片

    public static String getgLoginKey() {
        return gLoginKey;
    }

    public static void setgLoginKey(String gLoginKey) {
        QdSdkConfig.gLoginKey = gLoginKey;
    }

    public static String getgGameId() {
        return gGameId;
    }

    public static void setgGameId(String gGameId) {
        QdSdkConfig.gGameId = gGameId;
    }

    public static String getgGameName() {
        return gGameName;
    }

    public static void setgGameName(String gGameName) {
        QdSdkConfig.gGameName = gGameName;
    }

    public static String getgOrientation() {
        return gOrientation;
    }

    /**
     * 获取渠道号
     */
    public static String getgChannelId() {
        // Reads from ReplaceConfig.
        return ReplaceConfig.getgChannelId();
    }

    /**
     * 设置渠道号
     */
    public static void setgChannelId(String gChannelId) {
        // ReplaceConfig's setter has an empty body, so this call leaves the channel id unchanged.
        ReplaceConfig.setgChannelId(gChannelId);
    }

    public static int getgOpenRegister() {
        return gOpenRegister;
    }

    public static void setgOpenRegister(int gOpenRegister) {
        QdSdkConfig.gOpenRegister = gOpenRegister;
    }

    public static void setgOrientation(String gOrientation) {
        QdSdkConfig.gOrientation = gOrientation;
    }

    /**
     * 悬浮窗开关
     */
    public static boolean isOpenFloatWindow() {
        // Only exactly 1 counts as open; for example 2 or -1 returns false.
        return gFloatWindowSwitch == CONSTANT_FLOAT_WINDOW_OPEN;
    }

    public static void setgFloatWindowSwitch(int gFloatWindowSwitch) {
        QdSdkConfig.gFloatWindowSwitch = gFloatWindowSwitch;
    }

    public static int getgFloatWindowAdSwitch() {
        return gFloatWindowAdSwitch;
    }

    public static void setgFloatWindowAdSwitch(int gFloatWindowAdSwitch) {
        QdSdkConfig.gFloatWindowAdSwitch = gFloatWindowAdSwitch;
    }

    public static String getgFloatWindowAdStr() {
        return gFloatWindowAdStr;
    }

    public static int getgFloatWindowImgSwitch() {
        return gFloatWindowImgSwitch;
    }

    public static void setgFloatWindowImgSwitch(int gFloatWindowImgSwitch) {
        QdSdkConfig.gFloatWindowImgSwitch = gFloatWindowImgSwitch;
    }

    public static void setgFloatWindowAdStr(String gFloatWindowAdStr) {
        QdSdkConfig.gFloatWindowAdStr = gFloatWindowAdStr;
    }

    public static int getgFloatImgSwitch() {
        return gFloatImgSwitch;
    }

    public static void setgFloatImgSwitch(int gFloatImgSwitch) {
        QdSdkConfig.gFloatImgSwitch = gFloatImgSwitch;
    }

    public static String getgFloatImgPath() {
        return gFloatImgPath;
    }

    public static void setgFloatImgPath(String gFloatImgPath) {
        QdSdkConfig.gFloatImgPath = gFloatImgPath;
    }

    public static String getgFloatWindowUrl() {
        return gFloatWindowUrl;
    }

    public static void setgFloatWindowUrl(String gFloatWindowUrl) {
        QdSdkConfig.gFloatWindowUrl = gFloatWindowUrl;
    }

    public static String getgFloatWindowReplaceImgPath() {
        return gFloatWindowReplaceImgPath;
    }

    public static void setgFloatWindowReplaceImgPath(String gFloatWindowReplaceImgPath) {
        QdSdkConfig.gFloatWindowReplaceImgPath = gFloatWindowReplaceImgPath;
    }

    /**
     * 横竖屏
     */
    public static boolean isPortrait() {
        // Calling equals on the constant means a null orientation returns false. Any value other
        // than "1", including the default "", returns false.
        return CONSTANT_PORTRAIT.equals(gOrientation);
    }

    public static String getgFloatReplaceImgPath() {
        return gFloatReplaceImgPath;
    }

    public static void setgFloatReplaceImgPath(String gFloatReplaceImgPath) {
        QdSdkConfig.gFloatReplaceImgPath = gFloatReplaceImgPath;
    }
}
