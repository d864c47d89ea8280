/*
 * Holds one saved account row (row id, name, password, login flag, save time) and a set of
 * process-wide static strings that the login, registration and role-report steps write and read
 * between calls.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

/**
 * 一个保存的帐号(数据库一行), 以及当前登录过程用到的全局帐号状态
 */
public class DWUserObj {
    public static String s_curUserId = "";
    public static String s_curUserName = "";
    public static String s_curPassword = "";
    public static boolean s_isLogin = false;

    public static String s_cur_try_login_name = "";
    public static String s_cur_try_login_pass = "";
    public static String s_auto_reg_name = "";
    public static String s_auto_reg_pass = "";
    public static String s_mob_login_name = "";
    public static String s_mob_login_pass = "";
    public static String s_account_login_name = "";
    public static String s_account_login_pass = "";
    public static String s_account_register_name = "";
    public static String s_account_register_pass = "";
    public static String s_account_update_name = "";
    public static String s_account_update_pass = "";

    /**
     * Server and role fields are sent as parts of the role report string built in
     * DWUtil.reportRole, together with s_curUserName.
     */
    public static String s_serverId = "";
    public static String s_roleId = "";
    public static String s_roleName = "";
    public static String s_roleLevel = "";

    /**
     * id is the row key that DWUtil.deleteUserData passes to deleteData; time holds
     * System.currentTimeMillis() as text, set by saveUserData on each save.
     */
    public int id = 0;
    public String userName = "";
    public String password = "";
    public boolean isLogin = false;
    public String time = "";

    //保存的原密码
    public String GetSrcPassword() {
        return password;
    }
}
