/*
 * Models a register-style reply: status_code, an English and a Chinese message, and a nested
 * ContentBean carrying account and timing fields. As in UserCenterBean, values are stored in Java
 * fields through setters rather than in the inherited JSONObject map. getParamMap reports
 * status_code under the key "code" and pulls day2_login and auid out of content. That gives the
 * same three keys as UserCenterBean.getParamMap.
 */
package com.obvifen.sdk.entity.net;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserRegisterBean extends JSONObject {

    /**
     * Exported under the key "code" rather than "status_code" by getParamMap.
     */
    private int status_code;
    private String msg_en;
    private String msg_cn;
    /**
     * Null until setContent is called. getParamMap dereferences it, so content must be set before
     * the map is built.
     */
    private ContentBean content;

    /**
     * Each call builds a new map. For status_code 0, day2_login 2 and auid "a1", the result holds
     * code="0", day2_login="2" and auid="a1". A null auid is stored as a null value.
     */
    public Map<String, String> getParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(status_code));
        map.put("day2_login", String.valueOf(content.day2_login));
        map.put("auid", content.auid);
        return map;
    }

    /**
     * content is printed through ContentBean.toString, or as null when unset; the two message
     * strings are single-quoted.
     */
    @Override
    public String toString() {
        return "UserRegisterBean{" +
               "status_code=" + status_code +
               ", msg_en='" + msg_en + '\'' +
               ", msg_cn='" + msg_cn + '\'' +
               ", content=" + content +
               '}';
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMsg_en() {
        return msg_en;
    }

    public void setMsg_en(String msg_en) {
        this.msg_en = msg_en;
    }

    public String getMsg_cn() {
        return msg_cn;
    }

    public void setMsg_cn(String msg_cn) {
        this.msg_cn = msg_cn;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested payload whose field names partly match UserCenterBean.MessageBean but not
     * always their types. Here cm is an int where MessageBean keeps cm as a String, so copying
     * between the two needs a conversion. ContentBean has no alter_tip, tip_info or is_visitor
     * fields.
     */
    public static class ContentBean {
        private String type;
        private String code;
        /**
         * ctime, expire_time, ttl and total_ttl are ints with no initializer, so they read 0 until
         * set.
         */
        private int ctime;
        private int expire_time;
        private int ttl;
        private int total_ttl;
        private String msg_cn;
        private String uid;
        private String plat_user_name;
        private String password;
        /**
         * Has no initializer, so it reads 0 until set, the same starting value MessageBean gives
         * its day2_login explicitly.
         */
        private int day2_login;
        private int need_bind;
        private int time;
        private String ticket;
        private String auid;
        private int bind_cellphone;
        private int authenticate;
        private int cm;
        private int pass_authenticate;
        private int change_authenticate_table;

        public int getDay2_login() {
            return day2_login;
        }

        public void setDay2_login(int day2_login) {
            this.day2_login = day2_login;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

        public int getTotal_ttl() {
            return total_ttl;
        }

        public void setTotal_ttl(int total_ttl) {
            this.total_ttl = total_ttl;
        }

        public String getMsg_cn() {
            return msg_cn;
        }

        public void setMsg_cn(String msg_cn) {
            this.msg_cn = msg_cn;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getPlat_user_name() {
            return plat_user_name;
        }

        public void setPlat_user_name(String plat_user_name) {
            this.plat_user_name = plat_user_name;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getAuid() {
            return auid;
        }

        public void setAuid(String auid) {
            this.auid = auid;
        }

        public int getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(int need_bind) {
            this.need_bind = need_bind;
        }


        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(int bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }
        public int getAuthenticate() {
            return authenticate;
        }

        public void setAuthenticate(int authenticate) {
            this.authenticate = authenticate;
        }

        public int getCm() {
            return cm;
        }

        public void setCm(int cm) {
            this.cm = cm;
        }

        public int getPass_authenticate() {
            return pass_authenticate;
        }

        public void setPass_authenticate(int pass_authenticate) {
            this.pass_authenticate = pass_authenticate;
        }

        public int getChange_authenticate_table() {
            return change_authenticate_table;
        }

        public void setChange_authenticate_table(int change_authenticate_table) {
            this.change_authenticate_table = change_authenticate_table;
        }

        /**
         * Lists all twenty ContentBean fields, with day2_login and need_bind moved after auid. The
         * password and ticket values appear in the output exactly as stored.
         */
        @Override
        public String toString() {
            return "ContentBean{" +
                   "type='" + type + '\'' +
                   ", code='" + code + '\'' +
                   ", ctime=" + ctime +
                   ", expire_time=" + expire_time +
                   ", ttl=" + ttl +
                   ", total_ttl=" + total_ttl +
                   ", msg_cn='" + msg_cn + '\'' +
                   ", uid='" + uid + '\'' +
                   ", plat_user_name='" + plat_user_name + '\'' +
                   ", password='" + password + '\'' +
                   ", time=" + time +
                   ", ticket='" + ticket + '\'' +
                   ", auid='" + auid + '\'' +
                   ", day2_login=" + day2_login +
                   ", need_bind=" + need_bind +
                   ", bind_cellphone=" + bind_cellphone +
                   ", authenticate=" + authenticate +
                   ", cm=" + cm +
                   ", pass_authenticate=" + pass_authenticate +
                   ", change_authenticate_table=" + change_authenticate_table +
                   '}';
        }
    }

}
