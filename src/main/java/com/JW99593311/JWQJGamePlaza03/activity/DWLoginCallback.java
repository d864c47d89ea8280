/*
 * Contract the game implements to learn a login's outcome: a code of SUCCEED or FAIL, a message,
 * and the user and session ids.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

public interface DWLoginCallback {

    /**
     * 成功则返回<#SUCCEED>
     */
    public static final int SUCCEED = 0;

    /**
     * 失败则返回<#FAIL>
     */
    public static final int FAIL = -1;

    /**
     * 登入接口回调
     */
    public void run(int code, String msg, DWLoginCallback.Data data);

    /**
     * 登入成功获得的数据
     */
    public static class Data {
        public String user_id = "";
        public String session_id = "";
    }
}
