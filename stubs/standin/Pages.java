// Stand-in for the SDK's backend (sign-in, billing and game server), for runs and tests on this
// machine: the HTML pages the SDK opens in its web views.
package standin;

import java.util.Map;

class Pages {

    /** The page at that path, or null when the path is no page. */
    static String page(String path, Map<String, String> params, String base) {
        switch (path) {
            case "":
                return html("stand-in backend", "<p>stand-in backend</p>");
            case "api/protocol/register_protocol.html":
                return protocol();
            case "floatwin/index.php":
            case "floatwin/index_vertical.php":
                return floatPage(params, base, path.endsWith("vertical.php"));
            case "service/index.php":
                return service(params);
            case "pay/wx_h5.php":
                return wechatPay(params);
            default:
                return null;
        }
    }

    private static String protocol() {
        return html("用户协议", """
                <h3>用户注册协议</h3>
                <p>1. 注册账号即表示您同意遵守本协议及游戏相关规定。</p>
                <p>2. 请妥善保管您的账号和密码，因您个人原因造成的损失由您自行承担。</p>
                <p>3. 根据国家规定，游戏用户须进行实名认证，未成年人的游戏时间和充值金额受到限制。</p>
                <p>4. 我们依法保护您的个人信息，不会向第三方出售或泄露。</p>
                """);
    }

    /** The float window's panel: each button calls the bridge object that FloatWebView adds. */
    private static String floatPage(Map<String, String> params, String base, boolean vertical) {
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            info.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        String user = escape(params.getOrDefault("plat_user_name", params.getOrDefault("username", "")));
        return html(vertical ? "个人中心（竖屏）" : "个人中心", """
                <h3>个人中心</h3>
                <ul>%s</ul>
                <p><button onclick="Cfloatwindow.finish()">关闭</button>
                <button onclick="Cfloatwindow.changeuser()">切换账号</button>
                <button onclick="Cfloatwindow.hiddenfloatwindow()">隐藏悬浮窗</button></p>
                <h4>修改密码</h4>
                <p>账号 <input id="u" value="%s"> 原密码 <input id="op" type="password">
                新密码 <input id="np" type="password"> <button onclick="resetPwd()">确定</button>
                <span id="rs"></span></p>
                <h4>福利</h4>
                <p><button onclick="Cfloatwindow.copyPackageNumber('GIFT2024')">复制礼包码 GIFT2024</button>
                <button onclick="Cfloatwindow.webDownload('%sfloatwin/game.apk','1','1','com.example.othergame','1.0')">下载新游戏</button>
                <button onclick="Cfloatwindow.downloadfile('%sfloatwin/game.apk','apk')">下载文件</button></p>
                <h4>联系我们</h4>
                <p><button onclick="Cfloatwindow.openBrowser('%sservice/index.php')">在浏览器中打开客服</button>
                <button onclick="Cfloatwindow.openCustomBrowser('%sapi/protocol/register_protocol.html')">查看用户协议</button>
                <button onclick="Cfloatwindow.openmqq('10000')">QQ客服</button>
                <button onclick="Cfloatwindow.openWechat()">微信公众号</button>
                <button onclick="Cfloatwindow.contactmobile('4000000000')">客服电话</button></p>
                <p>上传截图 <input type="file" accept="image/*"></p>
                <script>
                function paraminitSet() {}
                function resetPwd() {
                  var u = document.getElementById('u').value, np = document.getElementById('np').value;
                  var x = new XMLHttpRequest();
                  x.open('POST', '%sfloatwin/reset_password.php');
                  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
                  x.onload = function () {
                    var r = JSON.parse(x.responseText);
                    document.getElementById('rs').innerText = r.msg_cn;
                    if (r.code == 0) Cfloatwindow.resetpassword(u, np);
                  };
                  x.send('plat_user_name=' + encodeURIComponent(u)
                      + '&old_password=' + encodeURIComponent(document.getElementById('op').value)
                      + '&password=' + encodeURIComponent(np));
                }
                </script>
                """.formatted(info, user, base, base, base, base, base));
    }

    private static String service(Map<String, String> params) {
        return html("客服中心", """
                <h3>客服中心</h3>
                <p>游戏 %s，渠道 %s</p>
                <ul id="chat"><li>客服：您好，请问有什么可以帮您？</li></ul>
                <p><input id="msg"> <button onclick="sendMsg()">发送</button></p>
                <script>
                function sendMsg() {
                  var m = document.getElementById('msg'), chat = document.getElementById('chat');
                  var me = document.createElement('li'); me.innerText = '我：' + m.value; chat.appendChild(me);
                  var re = document.createElement('li'); re.innerText = '客服：已收到您的留言，我们会尽快回复。'; chat.appendChild(re);
                  m.value = '';
                }
                </script>
                """.formatted(escape(params.getOrDefault("game_id", "")), escape(params.getOrDefault("channel_id", ""))));
    }

    /** The WeChat H5 pay page the charge answer names; the order is never paid here. */
    private static String wechatPay(Map<String, String> params) {
        String order = escape(params.getOrDefault("order", ""));
        return html("微信支付", """
                <h3>微信支付</h3>
                <p>订单号：%s</p>
                <p>金额：¥ %s</p>
                <p>订单状态：未支付</p>
                <p><a href="weixin://wap/pay?prepayid=%s">打开微信支付</a></p>
                <p><button onclick="doCallback()">返回游戏</button></p>
                """.formatted(order, escape(params.getOrDefault("amount", "")), order));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>"
                + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
