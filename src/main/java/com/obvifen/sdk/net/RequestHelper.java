/*
 * Builds the request parameters for the SDK's account, phone-code, payment, real-name and
 * statistics calls, and hands each one to RequestUtils.sendRequest with a request object and the
 * bean class its reply is parsed into. Every method is static and returns nothing: it fills a
 * HashMap, attaches it through addExtraParams, and sends. State is shared through singletons.
 * Login and registration store the current username and plaintext password in UserConfig, and the
 * phone-binding calls later read them back and hash them. Most calls send passwords as Md5Utils
 * digests, and the payment calls send money multiplied by 100.
 */
package com.obvifen.sdk.net;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.Md5Utils;
import com.obvifen.sdk.core.utils.NetworkUtils;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.entity.net.AuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeAuthenticateBean;
import com.obvifen.sdk.entity.net.ChargeBean;
import com.obvifen.sdk.entity.net.CheckDeviceBean;
import com.obvifen.sdk.entity.net.CheckFloatwinGameBean;
import com.obvifen.sdk.entity.net.CheckFloatwinStatusBean;
import com.obvifen.sdk.entity.net.CheckTipBean;
import com.obvifen.sdk.entity.net.CouponBean;
import com.obvifen.sdk.entity.net.EmptyBean;
import com.obvifen.sdk.entity.net.MainViewStatusBean;
import com.obvifen.sdk.entity.net.OnlineReportBean;
import com.obvifen.sdk.entity.net.PhoneApiBean;
import com.obvifen.sdk.entity.net.StatisRoleBean;
import com.obvifen.sdk.entity.net.StatisticsBean;
import com.obvifen.sdk.entity.net.UserCenterBean;
import com.obvifen.sdk.entity.net.UserRegisterBean;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * 渠道激活 , 检查悬浮窗开关 , 检查设备 , 检查主界面状态
     */
    public static void doInitStatusRequest() {
        // Sends four requests, none of which takes data from another here; only the last two are
        // built inline, while the first two go through their own public helpers, which callers may
        // also use alone.
        adsActivate();
        checkFloatWindowSwitch();
        RequestUtils.sendRequest(new CheckDevice(), CheckDeviceBean.class);
        RequestUtils.sendRequest(new CheckMainViewStatus(), MainViewStatusBean.class);
    }

    /**
     * 渠道激活
     */
    public static void adsActivate() {
        RequestUtils.sendRequest(new AdsActivate(), EmptyBean.class);
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    public static void login(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", username);
        //密码以md5摘要形式上传
        params.put("password", Md5Utils.md5Digest(password));
        params.put("ac", "login");
        // The plaintext username and password are stored before the request is sent, whatever the
        // reply turns out to be. This lets bindPhone and sendVerificationCodeWithBindPhone hash
        // the same password later without asking for it again.
        UserConfig.getInstance().setmCurrentUsername(username);
        UserConfig.getInstance().setmCurrentPassword(password);
        UserCenter userCenter = new UserCenter();
        userCenter.addExtraParams(params);
        RequestUtils.sendRequest(userCenter, UserCenterBean.class);
    }

    /**
     * 账号注册
     *
     * @param username
     * @param password
     */
    public static void accountRegister(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", username);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("ac", "register");
        // Same request and the same UserConfig side effects as login, except ac is "register" and
        // the device MAC from InfoConfig is added under reg_mac.
        params.put("reg_mac", InfoConfig.macAddress);
        UserConfig.getInstance().setmCurrentUsername(username);
        UserConfig.getInstance().setmCurrentPassword(password);
        UserCenter userCenter = new UserCenter();
        userCenter.addExtraParams(params);
        RequestUtils.sendRequest(userCenter, UserCenterBean.class);
    }

    /**
     * 发送手机验证码,用于“手机号快速注册”
     *
     * @param phone
     * @param action
     * @param ac
     */
    public static void sendVerificationCodeWithRegister(String phone, String action, String ac) {
        // The caller supplies action and ac, so this one method serves whichever phone-code
        // operation is named. The MAC and game id are attached under the reg_ keys.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("action", action);
        params.put("ac", ac);
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 手机号快速注册 , 获取验证码接口
     *
     * @param username
     * @param password
     * @param cellphone
     */
    public static void sendVerificationCodeWithRegisterWithPhone(String username, String password, String cellphone) {
        Map<String, String> params = new HashMap<>();
        // Goes to UserRegister rather than PhoneApi; request_ac selects the operation. The
        // password is already hashed at this first step, and code_type is fixed to "2".
        params.put("request_ac", "get_register_code");
        params.put("plat_user_name", username);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("action", "phone_register");
        params.put("code_type", "2");
        params.put("cellphone", cellphone);

        UserRegister userRegister = new UserRegister();
        userRegister.addExtraParams(params);
        RequestUtils.sendRequest(userRegister, UserRegisterBean.class);
    }

    /**
     * 手机号快速注册 , 注册接口
     *
     * @param username
     * @param password
     * @param cellphone
     * @param code
     */
    public static void accountRegisterWithPhone(String username, String password, String cellphone, String code) {
        Map<String, String> params = new HashMap<>();
        // Second step of the same UserRegister flow. It sends the same username, hashed password
        // and cellphone as the code request, plus the code received.
        params.put("request_ac", "user_register");
        params.put("plat_user_name", username);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("cellphone", cellphone);
        params.put("code", code);

        UserRegister userRegister = new UserRegister();
        userRegister.addExtraParams(params);
        RequestUtils.sendRequest(userRegister, UserRegisterBean.class);
    }

    /**
     * 发送手机验证码,用于“找回密码” [第一步]
     *
     * @param phone
     * @param action
     * @param ac
     */
    public static void sendVerificationCodeWithFindPassword(String phone, String action, String ac) {
        Map<String, String> params = new HashMap<>();
        // First of three find-password steps, all sent to PhoneApi. Each step carries the game id;
        // steps one and two also carry androidid and deviceid from InfoConfig.
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("action", action);
        params.put("ac", ac);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 验证验证码的有效性 [第二步]
     *
     * @param phone
     * @param ac
     * @param code
     */
    public static void findPassword(String phone, String ac, String code) {
        // Sends the phone and code but stores neither. resetPassword therefore reads them only
        // from UserConfig's reset-password fields, which it does not set itself.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("code", code);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 重置密码 [第三步]
     *
     * @param ac
     * @param password
     */
    public static void resetPassword(String ac, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        // Phone, code and account come from UserConfig rather than from parameters, so they must
        // already be set there. Empty or stale values are sent exactly as stored; only the new
        // password is hashed here.
        params.put("phone", UserConfig.getInstance().getmResetPasswordPhone());
        params.put("ac", ac);
        params.put("code", UserConfig.getInstance().getmResetPasswordVCode());
        params.put("plat_user_name", UserConfig.getInstance().getmResetPasswordAccount());
        params.put("password", Md5Utils.md5Digest(password));

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 手机号码快速注册
     */
    public static void quickRegister(String phone, String ac, String code, String password) {
        // Single-call registration: phone, code and hashed password travel together, with the same
        // reg_mac and reg_game_id keys as sendVerificationCodeWithRegister.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("code", code);
        params.put("password", Md5Utils.md5Digest(password));
        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 获取绑定手机验证码
     *
     * @param phone
     * @param ac
     * @param action
     */
    public static void sendVerificationCodeWithBindPhone(String phone, String ac, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("action", action);

        //优先使用一键注册时保存的已加密密码,其次是一键注册的明文密码,最后是当前密码
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterMd5Password())) {
            params.put("password", UserConfig.getInstance().getmOneKeyRegisterMd5Password());
        } else if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterPassword())) {
            params.put("password", Md5Utils.md5Digest(UserConfig.getInstance().getmOneKeyRegisterPassword()));
        } else {
            params.put("password", Md5Utils.md5Digest(UserConfig.getInstance().getmCurrentPassword()));
        }

        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("game_id", QdSdkConfig.getgGameId());
        // The username follows the one-key value whenever it is valid, otherwise the current one.
        // Example: after a one-key registration that stored a username, that name is sent even if
        // a different account has since logged in through login.
        if (StringUtils.isStringValid(UserConfig.getInstance().getmOneKeyRegisterUsername())) {
            params.put("plat_user_name", UserConfig.getInstance().getmOneKeyRegisterUsername());
        } else {
            params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        }
        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param ac
     * @param action
     * @param code
     */
    public static void bindPhone(String phone, String ac, String action, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("ac", ac);
        params.put("action", action);
        params.put("code", code);
        // Always uses the current password and username, unlike sendVerificationCodeWithBindPhone,
        // which prefers the one-key registration values. The remaining keys match that request one
        // for one.
        params.put("password", Md5Utils.md5Digest(UserConfig.getInstance().getmCurrentPassword()));

        params.put("reg_mac", InfoConfig.macAddress);
        params.put("reg_game_id", QdSdkConfig.getgGameId());
        params.put("phone", phone);
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());

        PhoneApi phoneApi = new PhoneApi();
        phoneApi.addExtraParams(params);
        RequestUtils.sendRequest(phoneApi, PhoneApiBean.class);
    }

    /**
     * 内嵌页面相关数据统计
     *
     * @param process 统计数据类型
     * @param status  当前操作状态
     * @param remark  说明  ( 统计某个功能:process = gift; status = receiveGift; remark = 领取礼包)
     */
    public static void sendStatistics(String process, String status, String remark) {
        // The three values pass through unchanged. Statistics.getURLParam later reads process and
        // status into the signed part of the request and remark into the unsigned part.
        Map<String, String> params = new HashMap<>();
        params.put("process", process);
        params.put("status", status);
        params.put("remark", remark);

        Statistics statistics = new Statistics();
        statistics.addExtraParams(params);
        RequestUtils.sendRequest(statistics, StatisticsBean.class);
    }

    /**
     * 支付前校验
     */
    public static void payChargeAuthenticate(PayInfoBean payInfo) {
        // payInfo must be non-null. Money is multiplied by 100 in int arithmetic, so 6 becomes
        // "600"; values above 21474836 overflow and wrap before conversion.
        int needPayMoney = payInfo.getMoney();
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("money", String.valueOf(needPayMoney * 100));
        ChargeAuthenticate authenticate = new ChargeAuthenticate();
        authenticate.addExtraParams(requestParams);
        RequestUtils.sendRequest(authenticate, ChargeAuthenticateBean.class);
    }

    /**
     * 检查并进行实名认证
     */
    public static void checkRealNameAuth(final String realName, final String IDCard, final String username, final String password) {
        Map<String, String> params = new HashMap<>();
        // Differs from realNameAuth in its fixed ac ("check_idcard" versus "authenticate") and in
        // the password: this method hashes it, while realNameAuth puts it in as passed.
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", realName);
        params.put("idcard", IDCard);
        params.put("ac", "check_idcard");
        params.put("plat_user_name", username);
        params.put("password", Md5Utils.md5Digest(password));
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    /**
     * 实名认证
     *
     * @param realName
     * @param IDCard
     * @param username
     * @param password
     */
    public static void realNameAuth(final String realName, final String IDCard, final String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("source", UserConfig.getInstance().getmRealNameType());
        params.put("real_name", realName);
        params.put("idcard", IDCard);
        params.put("ac", "authenticate");
        params.put("plat_user_name", username);
        params.put("password", password);
        Authenticate authenticate = new Authenticate();
        authenticate.addExtraParams(params);
        RequestUtils.sendRequest(authenticate, AuthenticateBean.class);
    }

    /**
     * 拉起支付前服务器端进行订单信息拼装并返回结果
     */
    public static void acquirePayOrder(String ac, int money, String pname, String ext, String coupId) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        // coupon_id is put even when coupId is null or empty, since HashMap accepts null values.
        // Money is scaled by 100 in int arithmetic, so 30 becomes "3000".
        params.put("coupon_id", coupId);
        params.put("money", String.valueOf(money * 100));
        params.put("item_desc", pname);
        params.put("ext", ext);
        Charge charge = new Charge();
        charge.addExtraParams(params);
        RequestUtils.sendRequest(charge, ChargeBean.class);
    }

    /**
     * Same Charge request and money scaling as acquirePayOrder, but with no coupon_id. cardMoney,
     * sn, card_pwd and card_type are added as given.
     */
    public static void acquirePayOrderWithPrepaidPay(String ac, int money, String pname, String ext, String cardMoney, String sn, String card_pwd, String card_type) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("money", String.valueOf(money * 100));
        params.put("item_desc", pname);
        params.put("ext", ext);
        params.put("cardMoney",cardMoney);
        params.put("sn",sn);
        params.put("card_pwd",card_pwd);
        params.put("card_type",card_type);
        Charge charge = new Charge();
        charge.addExtraParams(params);
        RequestUtils.sendRequest(charge, ChargeBean.class);
    }


    /**
     * 获取游戏下载列表
     */
    public static void acquireGameDownloadList(String id, String state) {
        // id and state are forwarded to CheckFloatwinGame unchanged; nothing else is added here.
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("id", id);
        CheckFloatwinGame checkFloatWinGame = new CheckFloatwinGame();
        checkFloatWinGame.addExtraParams(params);
        RequestUtils.sendRequest(checkFloatWinGame, CheckFloatwinGameBean.class);
    }

    /**
     * 检查是否有需要显示的提示图标
     */
    public static void checkTips() {
        RequestUtils.sendRequest(new CheckTips(), CheckTipBean.class);
    }

    public static void getCouponList(PayInfoBean bean) {
        // Username and uid come from UserConfig; only the money is taken from the bean.
        String name = UserConfig.getInstance().getmCurrentUsername();
        String uid = UserConfig.getInstance().getmUid();
        Map<String, String> params = new HashMap<>();
        params.put("ac","get_coupon");
        params.put("plat_user_name",name);
        params.put("uid", uid);
        // Money is sent as bean.getMoney() with no scaling, whereas payChargeAuthenticate and
        // acquirePayOrder send it multiplied by 100.
        params.put("money",String.valueOf(bean.getMoney()));
        CouponApi couponApi = new CouponApi();
        couponApi.addExtraParams(params);
        RequestUtils.sendRequest(couponApi,CouponBean.class);
    }

    /**
     * 上传角色信息
     */
    public static void uploadRoleStatistics(String ac, RoleStatisticsInfoBean role) {
        Map<String, String> params = new HashMap<>();
        // The key names severId and severName must stay as written, because StatisRole copies
        // extras through unchanged.
        params.put("ac", ac);
        params.put("severId", role.getServerId());
        params.put("severName", role.getServerName());
        params.put("roleId", role.getRoleId());
        params.put("roleName", role.getRoleName());
        params.put("roleLevel", role.getRoleLevel());

        // ac must be non-null because equals is called on it. Only "user_pay" adds time (the
        // current epoch milliseconds as a decimal string) and count.
        if (ac.equals("user_pay")) {
            params.put("time", System.currentTimeMillis() + "");
            params.put("count", role.getPayCount());
        }
        StatisRole statisticsRole = new StatisRole();
        statisticsRole.addExtraParams(params);
        RequestUtils.sendRequest(statisticsRole, StatisRoleBean.class);
    }

    /**
     * 检查悬浮窗状态
     */
    public static void checkFloatWindowSwitch() {
        RequestUtils.sendRequest(new CheckFloatwinStatus(), CheckFloatwinStatusBean.class);
    }

    /**
     * 域名监测
     */
    public static void checkDomain() {
        // The domain probe runs on a new thread, so this method returns immediately and the result
        // arrives later.
        new Thread() {
            @Override
            public void run() {
                boolean isAvailable = NetworkUtils.isDomainAvailable(HttpConfig.CONSTANT_DOMAIN);
                // The flag is only ever set to true here. A later successful check does not switch
                // HttpConfig back off the backup domain.
                if (!isAvailable) {
                    HttpConfig.getInstance().setBackupDomain(true);
                }
            }
        }.start();
    }

    /**
     * 上报在线
     */
    public static void onlineReportStatistics() {
        // OnlineReport is sent with no extra params from this class.
        RequestUtils.sendRequest(new OnlineReport(), OnlineReportBean.class);
    }
}
