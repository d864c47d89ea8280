/*
 * Replays test role activity against the backend. send_role_info_test fetches a JSON array of test
 * records, stores each one in json_obj_list, and starts a one-second timer. Each tick runs on the
 * main thread and increments cur_time. Every jiange_time ticks it calls send_role_info_real for
 * each record. send_role_info_real treats a record's time_list as consecutive spans of ticks. When
 * cur_time falls in an odd-numbered span, it sends one update event filled with fixed test values
 * to the event endpoint.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DWTest {
    /**
     * Relative path, resolved through DWUtil.getRealUrl.
     */
    static String URL = "/admin.php/index/ztest/get_sdk_login_test_data";
    /**
     * Ticks between sending rounds. With a one-second timer, 120 sends at ticks 0, 120, 240 and so
     * on.
     */
    static int jiange_time = 120;
    /**
     * Ticks since the timer started, counted on the main thread.
     */
    static int cur_time = 0;
    static ArrayList<JSONObject> json_obj_list = new ArrayList<>();
    static int all_num = 0;
    public static void send_role_info_test() {
        DWUtil.httpGet(0, DWUtil.getRealUrl(URL),
                new DWUtil.HttpCallback() {
                    @Override
                    public void httpCallback(int requestType, int resultCode, String resultStr) {
                        Log.i("DWSdk",resultStr);
                        try {
                            JSONArray jsonArray = new JSONArray(resultStr);
                            // Records are appended, so a second call duplicates entries, while
                            // all_num reflects only the latest array.
                            all_num = jsonArray.length();

                            for(int i=0;i<all_num;i++){
                                json_obj_list.add(jsonArray.getJSONObject(i));
                            }

                            // The Timer is held only in this local variable, so nothing here can
                            // cancel it.
                            Timer timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    DWUtil.runMainThread(new Runnable() {
                                        public void run() {//主线程
                                            // The timer starts with no delay, so tick 0 sends a
                                            // round at once.
                                            if(cur_time%jiange_time==0){
                                                for (int i = 0; i < all_num; i++) {
                                                    send_role_info_real(i);
                                                }
                                            }
                                            Log.i("DWSdk",cur_time+"");
                                            cur_time++;
                                        }
                                    });
                                }
                            }, 0, 1000);
                        } catch (Exception e) {
                            Log.i("DWSdk","报错", e);
                        }
                    }
                });
    }
    public static void send_role_info_real(int index){
        try{
            String app_id;
            String uid;
            String role_id;
            String name;
            JSONObject object = json_obj_list.get(index);
            String time_list = object.getString("time_list");
            JSONArray jsonArray = new JSONArray(time_list);
            int cur = 0;
            for(int i=0;i<jsonArray.length();i++){
                // Running sum of span lengths. For time_list ["30","60","20"] the spans end at 30,
                // 90 and 110. At cur_time 10, i=0 is odd-numbered and sends. At 50, i=1 skips. At
                // 100, i=2 sends. At 120 no span matches.
                cur+=Integer.parseInt(jsonArray.getString(i));
                if(cur>cur_time){
                    // Spans at even i (the 1st, 3rd and so on) send an event, and the others are
                    // gaps.
                    if((i+1)%2!=0){
                        app_id = object.getString("app_id");
                        uid = object.getString("uid");
                        role_id = object.getString("role_id");
                        name = object.getString("name");
                        try {
                            String area_id = "";
                            String area_name = "";
                            String app_name = "";
                            String deviceUuid = "s_deviceUuid_test";
                            String role_name = "test_name";
                            String role_level = "test_level";

                            // Joins twelve fields after "update" with "-x". The fourth field is
                            // empty and the eighth is fixed to "1".
                            String data = String.format("update-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s",
                                    area_id, area_name, app_name, "", app_id, deviceUuid, uid, "1", role_id, role_name, role_level, name);
                            String[] paramsParam = new String[]{
                                    "ver", "1",
                                    "data", URLEncoder.encode(data, "UTF-8"),
                            };
                            // With a null callback the response is discarded.
                            DWUtil.httpGet(1,
                                    DWUtil.getRealUrl("/admin.php/index/sdkevent/event") + "?" +
                                            DWUtil.getUrlSign(paramsParam), null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Stops at the first span that reaches past cur_time, so each record sends at
                    // most one event per round.
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
