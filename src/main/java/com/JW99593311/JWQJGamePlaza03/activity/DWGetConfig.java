/*
 * Fetches the SDK's remote configuration with a signed GET request and copies its fields into
 * DWUtil's static settings. DWUtil.m_isGetConfig tracks the state: 0 while fetching, 1 after
 * success and 2 after giving up. Both 1 and 2 stop further fetches. Each failure, whether a
 * network error, a non-zero ret or bad JSON, goes through configFail, which retries until
 * m_getConfig_times reaches 10 and then sets state 2. Success fires DWApi.initCallback.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import android.app.Activity;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DWGetConfig {
    public static Activity m_activity;
    public static void onGetInitConfig(Activity activity) {
        m_activity = activity;
        try {

            // Loaded (1) and given up (2) are final states, so no new request is sent.
            if(DWUtil.m_isGetConfig ==1 || DWUtil.m_isGetConfig ==2){
                return;
            }
            //调用获取初始化配置接口
            DWUtil.m_getConfig_times++;
            // State 0 marks a fetch in progress, which configFail requires before it retries.
            DWUtil.m_isGetConfig = 0 ;
            // A flat array of alternating names and values for getUrlSign; time is in Unix
            // seconds.
            String params[] = {
                    "v", "2.0.3",
                    "app_id", DWUtil.appId,
                    "device", DWUtil.s_deviceUuid,
                    "pkg_name", DWUtil.s_packageName,
                    "pkg_ver", DWUtil.s_versionCode,
                    "os", "Android",
                    "time", (System.currentTimeMillis()/1000)+"",
            };
            String url=DWUtil.getRealUrl("/admin.php/index/sdkevent/get_config");
            url = url+"?"+DWUtil.getUrlSign(params);
            DWUtil.logs("InitConfig:" + url);
            DWUtil.httpGet(0, url, new DWUtil.HttpCallback() {
                @Override
                public void httpCallback(int requestType, int resultCode, String resultStr) {
                    if(resultCode != 0){//网络错误
                        configFail();
                        DWUtil.logc("dw_get_config_fail_1");
                        DWUtil.showToast(m_activity, "初始化失败1", Toast.LENGTH_LONG);
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(resultStr);
                        if (jsonObj.getInt("ret") == 0 ){
                            DWUtil.kefu_string = jsonObj.getString("kefu");
                            // Exactly "1" picks the debug resource address, and any other value
                            // picks resIp.
                            if( DWUtil.isDebugResIp.equals("1")){
                                DWUtil.resIp =jsonObj.getString("resIpDebug");
                            }else{
                                DWUtil.resIp =jsonObj.getString("resIp");
                            }

                            // Any missing key throws JSONException and sends the reply to
                            // configFail, while fields assigned before it keep their new values.
                            DWUtil.gServerIp =jsonObj.getString("gServerIp");
                            DWUtil.gserverPort =jsonObj.getString("gServerPort");
                            DWUtil.umKey =jsonObj.getString("umKey");
                            DWUtil.onLineVersion =jsonObj.getString("onLineVersion");
                            DWUtil.dspType =jsonObj.getString("dspType");
                            DWUtil.dspTypeTest =jsonObj.getString("dspTypeTest");
                            DWUtil.onLineversionName =jsonObj.getString("onLineversionName");
                            DWUtil.setting =jsonObj.getString("setting");
                            DWUtil.wxAppid =jsonObj.getString("wxAppid");
                            DWUtil.gdtId =jsonObj.getString("gdtId");
                            DWUtil.gdtSpId =jsonObj.getString("gdtSpId");
                            DWUtil.gdtCpId =jsonObj.getString("gdtCpId");
                            DWUtil.gdtHfId =jsonObj.getString("gdtHfId");
                            DWUtil.h5gameId=jsonObj.getString("h5gameId");
                            // Set only after every field is assigned, and the game is notified
                            // right after.
                            DWUtil.m_isGetConfig = 1;
                            DWUtil.logc("dw_get_config_success");
                            DWApi.initCallback();
                        }else {
                            configFail();
                            DWUtil.logc("dw_get_config_fail_3");
                            DWUtil.showToast(m_activity, "初始化失败3", Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        configFail();
                        DWUtil.logc("dw_get_config_fail_4");
                        DWUtil.showToast(m_activity, "初始化失败4", Toast.LENGTH_LONG);
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public static void configFail() {
        // Failures after success, or after giving up, are ignored.
        if(DWUtil.m_isGetConfig !=0 ){
            return;
        }
        // Example: the first attempt makes the count 1. If the tenth attempt fails, the count is
        // 10, so the state becomes 2 after ten requests in all.
        if(DWUtil.m_getConfig_times>=10){
            DWUtil.m_isGetConfig = 2;
            DWUtil.showToast(m_activity, "获取配置失败，请检查网络，重新启动游戏", Toast.LENGTH_LONG);
        } else {
            // Retries at once with no delay, and the re-entry increments the counter.
            onGetInitConfig(m_activity);
        }
    }
}
