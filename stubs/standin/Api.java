// Stand-in for the SDK's backend (sign-in, billing and game server), for runs and tests on this
// machine: the JSON answers, computed from the form each request posts.
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Each request also sends a ticket, RequestUtils.buildSign(params, loginKey). The server does not
 * know the game's login key, so it does not verify tickets; it reads only the params.
 */
class Api {

    /**
     * answer routes each path to a handler that reads the posted form and reads or changes the one
     * Accounts store (accounts, phone codes, coupons, orders); json() then writes the result with
     * Gson's HTML escaping off, so the = and & inside pay strings and URLs go out as they are. The
     * rule, tip and float image fields are set from BackendServer, which holds this object's lock
     * both when it sets them and when it calls answer.
     */
    final Accounts accounts = new Accounts();
    final String base;
    int bindPhoneRule;
    int realNameRule;
    String tipTitle;
    String tipContent;
    boolean floatImages;

    Api(int port) {
        base = "http://127.0.0.1:" + port + "/";
    }

    /** The JSON text (or plain text) answering that path, or null when there is no such path. */
    String answer(String path, Map<String, String> p) {
        switch (path) {
            case "api/register.php":
                return json(speedRegister(p));
            case "api/user_center.php":
                return json(userCenter(p));
            case "api/user_register.php":
                return json(userRegister(p));
            case "api/phone_api.php":
                return json(phoneApi(p));
            case "api/authenticate.php":
                return json(authenticate(p));
            case "api/charge_authenticate.php":
                return json(chargeAuthenticate(p));
            case "api/charge.php":
                return json(charge(p));
            case "api/get_charge_status.php":
                return json(obj("code", 0, "status", 0, "order", p.getOrDefault("order", ""), "message", "订单未支付"));
            case "api/get_coupon_list.php":
                return json(coupons(p));
            case "api/online_report.php":
                return json(onlineReport(p));
            case "api/check_tip.php":
                return json(tipTitle == null
                        ? obj("code", 1, "message", "暂无提示", "data", obj("appellation", "", "content", ""))
                        : obj("code", 0, "message", "", "data", obj("appellation", tipTitle, "content", tipContent)));
            case "api/check_device.php":
                return json(obj("code", 0, "message", "设备信息已记录"));
            case "api/check_floatwin_status.php":
                return json(obj("code", 1000, "content", obj("floatwin_switch", 1, "floatwin_ad_switch", 1,
                        "floatwin_ad_str", "欢迎来到游戏，新手礼包已发放到游戏邮箱，请注意查收！",
                        "floatwin_img_switch", floatImages ? 1 : 0, "floatwin_img_url", floatImages ? base + "floatwin/splash.png" : "",
                        "float_img_switch", floatImages ? 1 : 0, "float_img_url", floatImages ? base + "floatwin/float.png" : "")));
            case "api/check_floatwin_red.php":
                return json(obj("code", "1000", "content", obj("floatwin_interval", 300, "floatwin_module", 1)));
            case "api/check_floatwin_game.php":
                return json(obj("code", 0, "message", "下载状态已记录"));
            case "api/android_pay_channel.php":
                return json(obj("code", 0, "message", obj("zhifubao", 1, "weixin", 1, "yinlian", 1, "weixin_h5", 1)));
            case "api/get_game_config.php":
                // 0 shows the logo and the one-key register button on the start screen
                return json(obj("code", 0, "content", obj("logo", 0, "speed_register", 0)));
            case "ads/activate.php":
                return "success";
            case "api/statistics.php":
            case "api/statis_role.php":
                return json(obj("code", 0, "message", obj("msg", "上报成功")));
            case "api/log.php":
                return json(obj("code", 0, "message", "记录成功"));
            case "api/get_gdt_conf.php":
                return json(obj("code", 0, "message", "", "data", obj("user_action_set_id", "1100000001",
                        "app_secret_key", "standin-secret", "action_conf",
                        obj("start_app", 1, "register", 1, "day2_login", 1, "charge", 1))));
            case "floatwin/reset_password.php":
                return json(floatResetPassword(p));
            default:
                return null;
        }
    }

    // region sign-in

    /** One-key register: the device's account for the unique_id it sent, or a new one. */
    private JsonObject speedRegister(Map<String, String> p) {
        String uniqueId = p.getOrDefault("unique_id", "default");
        Accounts.Account a = "default".equals(uniqueId) ? null : accounts.byUniqueId(uniqueId);
        boolean isNew = a == null;
        if (isNew) {
            a = accounts.createOneKey();
        }
        JsonObject message = userFields(a);
        message.addProperty("msg_cn", isNew ? "注册成功" : "登录成功");
        // pwd is the plain password the SDK saves and later logs in with (sending its md5);
        // left out once the account's password was reset, so the SDK uses the one it saved
        if (a.plainPassword != null) {
            message.addProperty("pwd", a.plainPassword);
        }
        message.addProperty("password", a.md5Password);
        message.addProperty("unique_id", a.uniqueId);
        message.addProperty("cm", a.cm);
        return obj("code", 0, "message", message);
    }

    private JsonObject userCenter(Map<String, String> p) {
        String ac = p.getOrDefault("ac", "");
        String name = p.get("plat_user_name");
        String password = p.get("password");
        if (ac.equals("login")) {
            Accounts.Account a = name == null ? null : accounts.byName(name);
            if (a == null) {
                return obj("code", 1, "message", obj("msg", "账号不存在"));
            }
            if (!a.md5Password.equals(password)) {
                return obj("code", 2, "message", obj("msg", "密码错误"));
            }
            JsonObject message = userFields(a);
            message.addProperty("msg", "登录成功");
            message.addProperty("cm", String.valueOf(a.cm));
            return obj("code", 0, "message", message);
        }
        if (ac.equals("register")) {
            String error = checkNewAccount(name, password);
            if (error != null) {
                return obj("code", 1, "message", obj("msg", error));
            }
            Accounts.Account a = accounts.create(name, password);
            JsonObject message = userFields(a);
            message.addProperty("msg", "注册成功");
            message.addProperty("cm", String.valueOf(a.cm));
            return obj("code", 0, "message", message);
        }
        return obj("code", -1, "message", obj("msg", "未知操作"));
    }

    /** Username + phone register: get_register_code answers 0, user_register 1000 on success. */
    private JsonObject userRegister(Map<String, String> p) {
        String ac = p.getOrDefault("request_ac", "");
        String name = p.get("plat_user_name");
        String password = p.get("password");
        String phone = p.get("cellphone");
        String error = checkNewAccount(name, password);
        if (error == null && !Accounts.isPhone(phone)) {
            error = "手机号格式不正确";
        }
        if (ac.equals("get_register_code")) {
            if (error != null) {
                return obj("status_code", 1, "msg_en", "error", "msg_cn", error);
            }
            accounts.newCode(phone);
            return obj("status_code", 0, "msg_en", "code sent", "msg_cn", "验证码已发送");
        }
        if (ac.equals("user_register")) {
            if (error == null && !accounts.codeMatches(phone, p.get("code"))) {
                error = "验证码错误";
            }
            if (error != null) {
                return obj("status_code", 1, "msg_en", "error", "msg_cn", error);
            }
            accounts.useCode(phone);
            Accounts.Account a = accounts.create(name, password);
            a.phone = phone;
            JsonObject content = userFields(a);
            content.addProperty("type", "register_success");
            content.addProperty("code", "1000");
            content.addProperty("msg_cn", "注册成功");
            content.addProperty("password", a.md5Password);
            content.addProperty("cm", a.cm);
            return obj("status_code", 1000, "msg_en", "register success", "msg_cn", "注册成功", "content", content);
        }
        return obj("status_code", -1, "msg_en", "unknown request_ac", "msg_cn", "未知操作");
    }

    /**
     * Phone codes, phone quick register, find password and bind phone. Failures put msg_cn at the
     * top, as PhoneApi.apply reads them.
     */
    private JsonObject phoneApi(Map<String, String> p) {
        String ac = p.getOrDefault("ac", "");
        String phone = p.get("phone");
        String code = p.get("code");
        if (!Accounts.isPhone(phone)) {
            return fail(1, "手机号格式不正确");
        }
        switch (ac) {
            case "get_code": {
                if ("phone_register".equals(p.get("action")) && phoneTaken(phone)) {
                    return fail(2, "该手机号已注册，请直接登录");
                }
                accounts.newCode(phone);
                return obj("code", 0, "message", "验证码已发送");
            }
            case "phone_register": {
                if (phoneTaken(phone)) {
                    return fail(2, "该手机号已注册，请直接登录");
                }
                if (!accounts.codeMatches(phone, code)) {
                    return fail(3, "验证码错误");
                }
                if (p.get("password") == null || p.get("password").isEmpty()) {
                    return fail(4, "密码不能为空");
                }
                accounts.useCode(phone);
                Accounts.Account a = accounts.create(phone, p.get("password"));
                a.phone = phone;
                return obj("code", 0, "msg_cn", "注册成功",
                        "message", obj("type", "register_success", "uid", a.uid, "msg_cn", "注册成功"));
            }
            case "get_phone_bind_account": {
                if (!accounts.codeMatches(phone, code)) {
                    return fail(3, "验证码错误");
                }
                List<String> names = accounts.namesByPhone(phone);
                if (names.isEmpty()) {
                    return fail(5, "该手机号未绑定任何账号");
                }
                JsonArray list = new JsonArray();
                names.forEach(list::add);
                // PhoneApi.apply reads message.<phone> and takes msg_cn from the top
                JsonObject message = new JsonObject();
                message.add(phone, list);
                return obj("code", 0, "msg_cn", "验证成功", "message", message);
            }
            case "reset_password_nocode": {
                if (!accounts.codeMatches(phone, code)) {
                    return fail(3, "验证码错误");
                }
                Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
                if (a == null || !phone.equals(a.phone)) {
                    return fail(6, "该账号未绑定此手机号");
                }
                if (p.get("password") == null || p.get("password").isEmpty()) {
                    return fail(4, "密码不能为空");
                }
                accounts.useCode(phone);
                a.md5Password = p.get("password");
                a.plainPassword = null;
                return obj("code", 0, "message", "密码重置成功");
            }
            case "bind_account": {
                Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
                if (a == null) {
                    return fail(7, "账号不存在");
                }
                if (!a.md5Password.equals(p.get("password"))) {
                    return fail(8, "密码错误");
                }
                if (!accounts.codeMatches(phone, code)) {
                    return fail(3, "验证码错误");
                }
                accounts.useCode(phone);
                a.phone = phone;
                return obj("code", 0, "message", "绑定成功");
            }
            default:
                return fail(-1, "未知操作");
        }
    }

    /** The float panel's password change (the page then tells the SDK through its bridge). */
    private JsonObject floatResetPassword(Map<String, String> p) {
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return fail(1, "账号不存在");
        }
        if (!a.md5Password.equals(Accounts.md5(p.getOrDefault("old_password", "")))) {
            return fail(2, "原密码错误");
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6) {
            return fail(3, "新密码至少6位");
        }
        a.md5Password = Accounts.md5(password);
        a.plainPassword = null;
        return obj("code", 0, "msg_cn", "密码修改成功");
    }

    private String checkNewAccount(String name, String password) {
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) {
            return "用户名须为4-20位字母、数字或下划线";
        }
        if (accounts.byName(name) != null) {
            return "该用户名已被注册";
        }
        if (password == null || password.isEmpty()) {
            return "密码不能为空";
        }
        return null;
    }

    private boolean phoneTaken(String phone) {
        return accounts.byName(phone) != null || !accounts.namesByPhone(phone).isEmpty();
    }

    /** The fields login and register answers share (UserCenterBean's, RegisterBean's, UserRegisterBean's). */
    private JsonObject userFields(Accounts.Account a) {
        LocalDate today = LocalDate.now();
        // 1 on a login the day after the account was made
        int day2Login = a.created.plusDays(1).equals(today) && !today.equals(a.lastLogin) ? 1 : 0;
        a.lastLogin = today;
        long time = System.currentTimeMillis() / 1000;
        boolean bound = a.phone != null;
        boolean realNamed = a.cm != 0;
        JsonObject o = obj("uid", a.uid, "plat_user_name", a.name, "auid", "au" + a.uid,
                "time", time, "ticket", Accounts.md5(a.uid + "|" + time),
                "day2_login", day2Login, "bind_flag", bound ? 1 : 0, "bind_cellphone", bound ? 1 : 0,
                "need_bind", bound ? 0 : bindPhoneRule,
                "authenticate", realNamed ? 0 : realNameRule, "pass_authenticate", realNamed ? 1 : 0,
                "change_authenticate_table", 0, "is_visitor", 0, "ad_flag", "0", "app_ver", "1.0",
                "alter_tip", realNamed ? 0 : 1,
                "tip_info", realNamed ? "" : "根据国家规定，游戏用户需要进行实名认证，未实名用户的游戏时长和充值将受到限制。");
        return o;
    }

    // endregion

    // region real-name and anti-addiction

    /**
     * check_idcard answers idcard_status "1" (18 or over) or "2" (under 18) from the birth date in
     * the ID number; authenticate keeps the real name and answers cm "1" or "2" (and no
     * idcard_status, or the SDK would authenticate again).
     */
    private JsonObject authenticate(Map<String, String> p) {
        String ac = p.getOrDefault("ac", "");
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return obj("code", "1001", "msg_cn", "账号不存在");
        }
        if (!a.md5Password.equals(p.get("password"))) {
            return obj("code", "1002", "msg_cn", "账号或密码错误");
        }
        String realName = p.getOrDefault("real_name", "").trim();
        if (!realName.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return obj("code", "1003", "msg_cn", "请输入正确的真实姓名");
        }
        LocalDate birth = Accounts.birthDate(p.get("idcard"));
        if (birth == null) {
            return obj("code", "1004", "msg_cn", "身份证号码格式不正确");
        }
        boolean adult = Accounts.isAdult(birth);
        if (ac.equals("check_idcard")) {
            if (a.cm != 0) {
                return obj("code", "1005", "msg_cn", "该账号已完成实名认证");
            }
            return obj("code", "1000", "msg_cn", "身份信息校验通过", "idcard_status", adult ? "1" : "2");
        }
        if (ac.equals("authenticate")) {
            a.realName = realName;
            a.idcard = p.get("idcard");
            a.cm = adult ? 1 : 2;
            return obj("code", "1000", "msg_cn", "实名认证成功", "cm", String.valueOf(a.cm));
        }
        return obj("code", "-1", "msg_cn", "未知操作");
    }

    /** Passes a real-named user (code 0); asks the others for real-name first (code 2, forced). */
    private JsonObject chargeAuthenticate(Map<String, String> p) {
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return obj("code", 1, "message", "账号不存在，请重新登录", "authenticate", 0, "anti_addiction", 0, "visitor", 0);
        }
        if (a.cm == 0) {
            return obj("code", 2, "message", "根据国家规定，充值前需要完成实名认证",
                    "authenticate", 2, "anti_addiction", 0, "visitor", 0);
        }
        return obj("code", 0, "message", "", "authenticate", 1, "anti_addiction", 0, "visitor", 0);
    }

    /** Code 0 normally; 1001 with the anti-addiction message (the SDK logs out) for a minor. */
    private JsonObject onlineReport(Map<String, String> p) {
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return obj("code", 1000, "message", "账号不存在，停止上报", "data", obj("next_report", 0));
        }
        if (a.cm == 2) {
            return obj("code", 1001, "message", "根据国家防沉迷规定，未成年用户仅可在规定时段进行游戏，您已被强制下线。",
                    "data", obj("next_report", 0));
        }
        return obj("code", 0, "message", "上报成功", "data", obj("next_report", 300));
    }

    // endregion

    // region billing

    /**
     * The user's coupons for that money (in yuan): one for any amount, one for spending the whole
     * money, one that covers all of it, and an expired one. Used ones are left out.
     */
    private JsonObject coupons(Map<String, String> p) {
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return obj("code", 1, "message", "账号不存在", "data", obj("list", new JsonArray()));
        }
        int money = parseInt(p.get("money"));
        long now = System.currentTimeMillis() / 1000;
        long week = 7 * 24 * 3600;
        JsonArray list = new JsonArray();
        addCoupon(a, list, 1, "新手无门槛券", 1, 0, now + week, true);
        if (money > 1) {
            addCoupon(a, list, 2, "满额立减券", Math.max(1, money / 10), money, now + week, true);
        }
        if (money > 0) {
            addCoupon(a, list, 3, "全额抵扣券", money, 0, now + week, true);
        }
        addCoupon(a, list, 4, "已过期优惠券", 5, 0, now - week, false);
        return obj("code", 0, "message", "", "data", obj("list", list));
    }

    private void addCoupon(Accounts.Account a, JsonArray list, int n, String name, int money, int limit,
                           long closeTime, boolean valid) {
        String id = a.uid + "0" + n + money;
        if (a.usedCoupons.contains(id)) {
            return;
        }
        a.coupons.put(id, new int[]{money, limit, valid ? 1 : 0});
        list.add(obj("coupon_id", id, "close_time", String.valueOf(closeTime),
                "coupon_limit_money", String.valueOf(limit), "coupon_money", String.valueOf(money),
                "name", name, "vaild", valid ? "1" : "0", "use", false));
    }

    /**
     * An order and the channel's pay string by ac; status 2 when the coupon covers the money
     * (money in fen, coupons in yuan). Failures carry their text in message, as successes do.
     */
    private JsonObject charge(Map<String, String> p) {
        String ac = p.getOrDefault("ac", "");
        Accounts.Account a = accounts.byName(p.getOrDefault("plat_user_name", ""));
        if (a == null) {
            return chargeFail(1, "账号不存在，请重新登录");
        }
        int money = parseInt(p.get("money"));
        if (money <= 0) {
            return chargeFail(2, "充值金额不正确");
        }
        boolean card = p.containsKey("sn") && p.containsKey("card_pwd");
        if (!card && !List.of("alipay_charge", "and_wx_web_charge", "weixin_charge", "upmp_charge").contains(ac)) {
            return chargeFail(5, "不支持的支付方式");
        }
        String couponId = p.getOrDefault("coupon_id", "");
        int pay = money;
        if (!couponId.isEmpty()) {
            int[] coupon = a.coupons.get(couponId);
            if (coupon == null || coupon[2] == 0 || a.usedCoupons.contains(couponId)) {
                return chargeFail(3, "优惠券不可用");
            }
            if (money < coupon[1] * 100) {
                return chargeFail(4, "未达到优惠券使用条件");
            }
            pay = Math.max(0, money - coupon[0] * 100);
            if (pay == 0) {
                a.usedCoupons.add(couponId);
                String order = accounts.newOrder(0);
                return obj("code", 0, "order", order, "status", 2, "message", "优惠券已抵扣全部金额，无需支付");
            }
        }
        String order = accounts.newOrder(pay);
        String amount = String.format("%d.%02d", pay / 100, pay % 100);
        String item = p.getOrDefault("item_desc", "").replace("\\", "\\\\").replace("\"", "\\\"");
        switch (ac) {
            case "alipay_charge":
                // Alipay verifies an RSA2 signature over the other fields of an app pay order
                // string; here sign is the fixed text standin and app_id a fixed number, so Alipay
                // itself would not accept this string.
                return obj("code", 0, "order", order, "message", "app_id=2021000000000000&biz_content="
                        + enc("{\"out_trade_no\":\"" + order + "\",\"total_amount\":\"" + amount
                        + "\",\"subject\":\"" + item + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}")
                        + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + enc(base + "notify/alipay.php")
                        + "&sign_type=RSA2&timestamp=" + enc(java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                        + "&version=1.0&sign=standin");
            case "and_wx_web_charge":
                return obj("code", 0, "order", order, "message", base + "pay/wx_h5.php?order=" + order + "&amount=" + amount);
            case "weixin_charge":
                // In WeChat Pay a prepay id is issued by WeChat's order API; here it is only wx
                // followed by this server's order number.
                return obj("code", 0, "order", order, "message", "prepayid=wx" + order);
            case "upmp_charge":
                // kept as is by Charge.apply: the tn is read from message
                return obj("code", 0, "order", order, "message", obj("tn", String.format("%021d", Math.abs(order.hashCode()) * 1000L + pay % 1000)));
            default:
                return obj("code", 0, "order", order, "message", "充值卡订单已提交，请等待处理");
        }
    }

    private JsonObject chargeFail(int code, String text) {
        return obj("code", code, "message", text);
    }

    // endregion

    private static JsonObject fail(int code, String text) {
        return obj("code", code, "msg_cn", text);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON elements). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else {
                o.addProperty(key, (String) value);
            }
        }
        return o;
    }

    private static String json(JsonObject o) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(o);
    }
}
