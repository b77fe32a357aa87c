/*
 * Holds server response codes, two base domains, relative endpoint paths and a singleton that
 * carries a flag for choosing the backup domain. The domains end with "/" and the paths have no
 * leading slash, so joining a domain and a path leaves exactly one slash between them. Both
 * domains are read from system properties when the class loads.
 */
package com.obvifen.sdk.core.config;

public class HttpConfig {
    //返回码
    public static final int CONSTANT_LOGIN_SUCCESS_CODE = 0;// 登录成功
    /**
     * Success codes differ by endpoint: some use 0 and others 1000. Compare each response against
     * the constant for its own endpoint.
     */
    public static final int CONSTANT_CHECK_REAL_NAME_STATUS_SUCCESS_CODE = 1000;// 实名认证成功
    public static final int CONSTANT_VERIFICATION_CODE_SUCCESS_CODE = 0;//验证码接口
    public static final int CONSTANT_VERIFICATION_REGISTER_WITH_PHONE_SUCCESS_CODE = 1000;//手机注册返回码
    public static final int CONSTANT_ONE_KEY_REGISTER_SUCCESS_CODE = 0;//一键注册;
    public static final int CONSTANT_FLOAT_WINDOW_STATUS_SUCCESS_CODE = 1000;// 悬浮窗开关


    //对外域名配置 正式服
    public static final String CONSTANT_DOMAIN = getReplaceDomain() != null ? getReplaceDomain() : "https://primary-test.example/";
    //域名备份域名 预发布域名
    public static final String CONSTANT_DOMAIN_BACKUP = getReplaceBackupDomain() != null ? getReplaceBackupDomain() : "https://backup-test.example/";
    //自定义使用正式域名还是备用域名前缀
    private boolean isBackupDomain = false;
    //接口地址
    //检查是否需要dialog提示
    public static final String CONSTANT_CHECK_TIP_URL = "api/check_tip.php";

    public static final String CONSTANT_CHECK_DEVICES_URL = "api/check_device.php";
    //实名制认证
    public static final String CONSTANT_REAL_NAME_AUTH_URL = "api/authenticate.php";
    //注册
    public static final String CONSTANT_REGISTER_URL = "api/register.php";

    public static final String CONSTANT_USER_REGISTER_URL = "api/user_register.php";

    public static final String CONSTANT_COUPON_URL = "api/get_coupon_list.php";//代金卷对外接口
    //用户中心
    public static final String CONSTANT_USER_CENTER_URL = "api/user_center.php";
    //充值
    public static final String CONSTANT_CHARGE_URL = "api/charge.php";

    public static final String CONSTANT_CHARGE_AUTHENTICATE_URL = "api/charge_authenticate.php";
    //手机方式下订单支付状态
    public static final String CONSTANT_CHECK_PAY_STATUS_URL = "api/get_charge_status.php";
    // 支付接入时获取支付渠道id
    public static final String CONSTANT_ANDROID_PAY_CHANNEL_URL = "api/android_pay_channel.php";

    /*
    统计消息
     */
    public static final String CONSTANT_STATISTICS_URL = "api/statistics.php";

    /**
     * 角色属性上报接口
     */
    public static final String CONSTANT_STATIS_ROLE_URL = "api/statis_role.php";

    /**
     * Same path string as CONSTANT_YSDK_QDSDK_SWITCH_STATUS; changing one constant does not change
     * the other.
     */
    public static final String CONSTANT_CLIENT_INI_SWITCH_URL = "api/client_ini_switch.php";

    //手机接口（验证重置）重置密码验证：verification验证。
    public static final String CONSTANT_PHONE_API_URL = "api/phone_api.php";

    //用户协议
    public static final String CONSTANT_REGISTER_PROTOCOL_URL = "api/protocol/register_protocol.html";
    //在线时长上报接口
    public static final String CONSTANT_ONLINE_REPORT_URL = "api/online_report.php";

    //检测悬浮窗显示
    public static final String CONSTANT_CHECK_FLOATWINDOWS_STATUS_URL = "api/check_floatwin_status.php";
    //预缓存红点位置
    public static final String CONSTANT_FLOATWINDOW_REDPOINT_INTERVAL_URL = "api/check_floatwin_red.php";
    //获取悬浮消息
    public static final String CONSTANT_FLOATWINDOW_INDEX_VERTICAL_URL = "floatwin/index_vertical.php";
    /**
     * Uses the floatwin/ prefix rather than api/, like the vertical variant.
     */
    public static final String CONSTANT_FLOATWINDOW_INDEX_URL = "floatwin/index.php";
    //ysdk 登录接口
    public static final String CONSTANT_YSDK_LOGIN = "api/qysdk_login.php";
    //ysdk 登录接口返回码
    public static final int CONSTANT_YSDK_LOGIN_SUCCESS_CODE = 1000;
    //ysdk 充值接口
    public static final String CONSTANT_YSDK_PAY = "api/qysdk_charge.php";
    //ysdk 获取游戏后台公告通知
    public static final String CONSTANT_YSDK_ORDER_PRODUCT = "notify/qysdk_notify_url.php";
    //ysdk 开关状态
    public static final String CONSTANT_YSDK_QDSDK_SWITCH_STATUS = "api/client_ini_switch.php";

    //获取sdk运行时ini的配置文件
    public static final String CONSTANT_YSDK_QDSDK_CONF_SWITCH = "api/channel_conf_switch.php";

    public static final String CONSTANT_FLOATWINDOW_GAME_LIST_URL = "api/check_floatwin_game.php";//玩家是否点击过悬浮窗游戏列表

    public static final String CONSTANT_MAIN_VIEW_STATUS = "api/get_game_config.php";//获取游戏后台配置接口(广点通)

    public static final String CONSTANT_ADS_ACTIVATE = "ads/activate.php";//广点通激活上报接口

    public static final String CONSTANT_GDT_POST_URL = "api/log.php";// 广点通用户转换接口(游客、一键)

    public static final String CONSTANT_GDT_CONF_URL = "api/get_gdt_conf.php";// 广点通新增、扩展广告配置接口(游客、一键)

    //单例
    private static HttpConfig sHttpConfig;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private HttpConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * backup-domain flag is shared by every caller.
     */
    public static HttpConfig getInstance() {
        if (null == sHttpConfig) {
            sHttpConfig = new HttpConfig();
        }

        return sHttpConfig;
    }

    /**
     * Defaults to false, meaning the primary domain.
     */
    public boolean isBackupDomain() {
        return isBackupDomain;
    }

    public void setBackupDomain(boolean backupDomain) {
        isBackupDomain = backupDomain;
    }

    //得到替换包的后台备用域名
    public static String getReplaceBackupDomain() {
        // Also runs while the class loads, to fill CONSTANT_DOMAIN_BACKUP. A property set after
        // loading changes what this method returns, but not the constant.
        return System.getProperty("obvifen.domain", "https://backup.example/");
    }

    //得到替换包的后台域名
    public static String getReplaceDomain() {
        // Runs during class loading to fill CONSTANT_DOMAIN, so the constant keeps whatever the
        // property held at that moment.
        return System.getProperty("obvifen.domain", "https://primary.example/");
    }

}
