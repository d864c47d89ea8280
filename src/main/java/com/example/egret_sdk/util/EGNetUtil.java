/*
 * Sends one GET request through DWUtil with request id 7 and reads the reply as fields split on
 * "---". Code 0 stores the second field as EGLaunchActivity.m_update_total_size, code 1 passes it
 * to preloadWithVersion, and other codes change nothing.
 */
package com.example.egret_sdk.util;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.EGLaunchActivity;

public class EGNetUtil {

    //=========================================================
    public static void httpGet(String http) {
        EGComUtil.log("game httpGet===" + http);
        try {
            DWUtil.httpGet(7, http, new DWUtil.HttpCallback() {
                @Override
                public void httpCallback(int reqId, int nCode, String strResult) {

                    // Replies for other request ids are ignored. A nonzero network code shows a
                    // toast and stops.
                    if (reqId == 7) {
                        if (nCode != 0) {
                            DWUtil.logc("game 网络失败1");
                            DWUtil.showToast(EGLaunchActivity.instance, "game 网络不通，请检测网络，再重启应用:1", 10);
                            return;
                        }
                    }
                    if (reqId == 7) {
                        try {
                            EGComUtil.log("gamexx_strResult" + strResult);
                            // Example: "0---2048" sets the size to 2048 and "1---abc" calls
                            // preloadWithVersion("abc"). A non-numeric code or a missing field
                            // throws and is caught below.
                            String[] strS = strResult.split("---");
                            if (Integer.parseInt(strS[0]) == 0) {
                                //更新信息
                                EGLaunchActivity.m_update_total_size = Integer.parseInt(strS[1]);

                                EGComUtil.log("m_update_total_size   " + EGLaunchActivity.m_update_total_size);

                            } else if (Integer.parseInt(strS[0]) == 1) {

                                //更新游戏
                                EGLaunchActivity.instance.preloadWithVersion(strS[1]);

                            } else if (Integer.parseInt(strS[0]) == 3) {
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
