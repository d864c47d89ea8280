/*
 * Static entry point that the game calls. init stores the app credentials and server settings once
 * and starts permission handling. onSuccessPermissions then initialises DWUtil and fetches the
 * remote config. login opens the login-select screen only after the config has loaded
 * (m_isGetConfig 1), or writes an error into a text view once loading has given up (2). Game
 * callbacks are kept in static fields and fired through loginCallback, logoutCallback and
 * initCallback, each doing nothing when no callback is set.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWPermissionsUtil;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

/**
 * SDK的主要接口
 */
public class DWApi {

    /**
     * Created eagerly, though every member is static and reachable without it.
     */
    protected static DWApi s_instance = new DWApi();

    protected static boolean s_isInit = false; //是否经过SDK初始化
    protected static DWLoginCallback s_loginCallback = null; //登入回调
    protected static DWLogoutCallback s_logoutCallback = null; //注销回调
    protected static DwToEgCallback dwToEgCallback = null ;
    public static Activity m_activity = null;

    //提供外部包通过此接口调用逻辑
    public static DWApi getInstance() {
        return s_instance;
    }

    /**
     * SDK初始化
     *
     * @param activity 游戏进程的Activity
     */
    public static void init(Activity activity, String appId, String appKey, String serverIp,String isDebugResIp,String res_game_id) {
        DWUtil.logc("dw_start_init");
        // Repeat calls return before anything is overwritten, so only the first call's arguments
        // count.
        if (s_isInit)
            return;
        s_isInit = true;
        DWUtil.isDebugResIp = isDebugResIp;
        DWUtil.serverIp = serverIp;
        DWUtil.appId =appId;
        DWUtil.appKey = appKey;
        DWUtil.res_game_id = res_game_id;

        m_activity = activity;
        // onSuccessPermissions relies on the m_activity stored just above.
        DWPermissionsUtil.ins().get();
    }

    public static void onSuccessPermissions() {

        // DWUtil is initialised with the saved activity before the config request is built.
        DWUtil.getInstance().init(m_activity);
        DWGetConfig.onGetInitConfig(m_activity);
    }

    /**
     * SDK登入, 执行若成功将会调用loginCallback回调
     *
     * @param activity 游戏进程的Activity
     */
    public static void login(Activity activity, DWLoginCallback _callback) {
        DWUtil.logc("dw_start_login");
        if (!s_isInit) {
            DWUtil.showToast(activity, "初始化失败，请重启游戏1", Toast.LENGTH_SHORT);
            DWUtil.logs("login fail: not init sdk!");
            return;
        }

        // Stored even when the screen cannot open yet, so a later loginCallback still reaches it.
        s_loginCallback = _callback;
        // While the config is still loading (state 0), neither branch runs and nothing is shown.
        if(DWUtil.m_isGetConfig ==1 ){
            //弹出登录框，显示登录按钮
            activity.startActivity(new Intent(activity.getBaseContext(), DWActivityLoginSelect.class));
        }else if(DWUtil.m_isGetConfig ==2){
            TextView initTip = activity.findViewById(DWResId.getResId(activity, "id", "dw_init_tip"));
            initTip.setText("获取配置失败，请检查网络，重新启动游戏");
        }

    }

    /**
     * SDK注销
     *
     * @param activity 游戏进程的Activity
     */
    public static void logout(Activity activity) {
        DWUtil.logc("dw_start_logout");
        //登出时，提交本地，另外设置一个空值
        if(!DWUserObj.s_curUserId.equals("")) {
            // Saves the current credentials locally before the id is cleared.
            DWUtil.getInstance().saveUserData(activity, DWUserObj.s_curUserName, DWUserObj.s_curPassword);
            DWUserObj.s_curUserId = "";
            DWUserObj.s_isLogin = false;
            logoutCallback();
        }
    }


    public static void setLogoutCallback(DWLogoutCallback _callback) {
        s_logoutCallback = _callback;
    }
    public static void setDwToEgCallback(DwToEgCallback _callback) {
        dwToEgCallback = _callback;
    }
    public static void loginCallback(int code, String msg) {
        if (s_loginCallback != null)
            s_loginCallback.run(code, msg, DWUtil.loginData);
    }
    public static void logoutCallback() {
        if (s_logoutCallback != null)
            s_logoutCallback.run();
    }
    public static void initCallback() {
        if (dwToEgCallback != null) {
            dwToEgCallback.run();
        }
    }

    /**
     * 当获得游戏数据时，调用上传
     * @param id 区ID
     * @param roleid 角色ID
     * @param roleName 角色名
     * @param rolelevel 角色等级
     */
    public static void setUserInfo(String id,String roleid,String roleName,String rolelevel) {
        DWUserObj.s_serverId = id;
        DWUserObj.s_roleId = roleid;
        DWUserObj.s_roleName = roleName;
        DWUserObj.s_roleLevel = rolelevel;
        //进行上传用户数据
        DWUtil.getInstance().onReportStart();
        DWUtil.getInstance().onReportUpgrade();
    }
}
