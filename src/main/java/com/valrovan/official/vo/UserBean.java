/*
 * Holds one login account's data: credentials, login type codes, token and last login time, plus
 * guest and bind flags. It converts to and from a JSON string. A string from toJSONString read
 * back by parseJSONString restores the account, token, type, last login time and account type, but
 * not the password, SMS code, union uid or the two flags.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {
    private String account;
    private String password;
    private int type;
    private int account_type;
    private String union_uid;
    private String sms_code;
    /**
     * Starts as an empty string and the last login time starts at zero, so a new bean serializes
     * without these being set first.
     */
    private String login_token = "";
    private long last_time = 0;
    private boolean isGuest;
    private boolean isBind;

    //登录类型
    public static final int UNKNOWN_TYPE = 0;
    public static final int GUEST_TYPE = 1;    //游客登录
    public static final int SIMPLE_TYPE = 2;   //快捷登录
    public static final int PHONE_TYPE = 3;    //短信登录

    //登录提交
    public static final int SIMPLE_LOGIN = 11;
    public static final int GUEST_LOGIN = 12;
    public static final int SMS_LOGIN = 13;


    /**
     * Returns null when the text is not valid JSON.
     */
    public static UserBean parseJSONString(String json) {
        UserBean bean = null;
        try {
            JSONObject obj = new JSONObject(json);
            // Created only after the text parses, so from here on a missing key still returns a
            // non-null bean.
            bean = new UserBean();
            bean.account = obj.getString("account");
            bean.login_token = obj.getString("login_token");
            // Optional: a missing password becomes an empty string instead of throwing.
            bean.password = obj.optString("password");
            bean.type = obj.getInt("type");
            // Stored under "last_login_time", matching the key written by toJSONString.
            bean.last_time = obj.getLong("last_login_time");
            bean.account_type = obj.getInt("account_type");
        } catch (JSONException e) {
            // Fields read before the failing key keep their values; later fields keep their
            // defaults.
            e.printStackTrace();
        }

        return bean;
    }

    public String toJSONString() {
        JSONObject obj = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null account leaves no "account" key
            // to read back.
            obj.put("account", account);
            obj.put("login_token", login_token);
            obj.put("type", type);
            obj.put("last_login_time", last_time);
            obj.put("account_type", account_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public String getAccount() {
        return account;
    }

    public int getAccount_type() {
        return account_type;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getPassword() {
        return password;
    }

    public String getSms_code() {
        return sms_code;
    }

    public int getType() {
        return type;
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public boolean isBind() {
        return isBind;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }
}
