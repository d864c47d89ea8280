/*
 * Runs the launch screen: it sets up the DW layer, refreshes game resources from the resource
 * server, then logs in and opens EGMainActivity. When the DWApi callback fires, it requests the
 * version protocol. preloadWithVersion takes the server's version JSON and compares it with the
 * local or bundled one. It queues path/URL pairs in a flat static list, and a polling thread
 * downloads them one at a time. When the queue is empty, updateFinish logs in with a saved or
 * auto-registered account. Background threads reach this activity through the static instance
 * field and share the static progress and flag fields.
 */
package com.example.egret_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.activity.DwToEgCallback;
import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWPermissionsUtil;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.JW99593311.JWQJGamePlaza03.view.DWLoginView;
import com.example.egret_sdk.util.EGComUtil;
import com.example.egret_sdk.util.EGFileUtil;
import com.example.egret_sdk.util.EGNetUtil;
import com.example.egret_sdk.util.EGResId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EGLaunchActivity extends Activity {
    /**
     * These static settings are read in onCreate, for DWApi.init and PROLOAD_PATH, so they must be
     * assigned before the activity is created.
     */
    public static String APP_ID;
    public static String SERVER_IP;
    public static String APP_KEY;

    public static String GAME_ID;
    public static String RES_GAME_ID;

    private RelativeLayout check_update_rela;
    private RelativeLayout updateRela;


    /**
     * Set in onCreate; download, timer and HTTP callback threads reach views and state only
     * through this reference.
     */
    public static EGLaunchActivity instance;
    public static String PACKAGE_NAME;
    /**
     * Ends with a separator, so relative resource names from the version JSON can be appended
     * directly.
     */
    public static String PROLOAD_PATH;

    /**
     * Both hold JSON objects whose values are file names; contrastVersion compares only the
     * values, never the keys.
     */
    public static String m_new_res_version_json = "";
    public static String m_old_res_version_json = "";
    /**
     * A flat list of pairs: an even index holds a local file path and the following odd index
     * holds its URL. This class only appends to it and never clears it.
     */
    static List<String> download_res_list = new ArrayList<String>();

    public static String IS_DEBUG_RES_IP;

    public static final int PROTOCOL_DOWNLOAD_SIZE = 0;
    public static final int PROTOCOL_VERSION = 1;
    public static final int PROTOCOL_RES_DIR = 3;
    public static final int PROTOCOL_LOGIN_VERIFY = 4;

    /**
     * True while a download thread is running; the polling loop starts the next file only after
     * downloadGameRes's finally block resets it.
     */
    boolean m_is_downing = false;
    /**
     * Set by any non-200 response or exception; nothing in this class resets it.
     */
    boolean m_down_fail = false; //有文件没下载成功

    /**
     * Index of the next pair's path entry; it advances by 2 after each download is started.
     */
    int m_cur_down_index = 0;

    /**
     * Byte counts: the labels divide by 1024 twice to show megabytes. While the total is 0,
     * updateProgressBar returns without drawing.
     */
    public static float m_update_total_size = 0;
    public static float m_update_cur_size = 0;

    private Button btn_fps;

    private TextView imgGameInfo;
    private TextView text_progress_pro;
    private ProgressBar progressbar_update_assets;
    private TextView text_progress_size;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eg_activity_launch);

        EGResId.init(this.getPackageName());
        DWActivityCon.getInstance().addActivity(this);

        instance = this;
        PACKAGE_NAME = this.getPackageName();
        btn_fps = findViewById(R.id.btn_fps);

        progressbar_update_assets = findViewById(R.id.progressbar_update_assets);
        text_progress_pro = findViewById(R.id.text_progress_pro);
        text_progress_size = findViewById(R.id.text_progress_size);

        imgGameInfo = findViewById(R.id.imgGameInfo);

        check_update_rela = findViewById(R.id.check_update_rela);
        updateRela = findViewById(R.id.updateRela);

        // Both panels stay hidden until the DWApi callback shows the check panel, so nothing
        // appears before init completes.
        check_update_rela.setVisibility(View.GONE);
        updateRela.setVisibility(View.GONE);


        // Built once, from GAME_ID as it is at creation time; a null GAME_ID becomes the text
        // "null" in the path.
        PROLOAD_PATH = DWUtil.getPath(this) + "/aaegretgamexxxxx" + GAME_ID + "/";

        btn_fps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets a static flag on EGMainActivity; nothing visible changes on this
                // screen.
                EGMainActivity.isShowFps = true;
                EGComUtil.log("showFps");
            }
        });
        DWApi.init(this, APP_ID, APP_KEY, SERVER_IP, IS_DEBUG_RES_IP, RES_GAME_ID);
        // The callback is posted to the UI thread because it touches a view. The version request
        // waits until init has run, since getUrl reads DWUtil.resIp and DWUtil.loginData.
        DWApi.setDwToEgCallback(new DwToEgCallback() {
            @Override
            public void run() {
                EGComUtil.log(DWUtil.resIp);
                EGComUtil.log(DWUtil.umKey);
                EGComUtil.log(DWUtil.gServerIp);
                EGComUtil.log(DWUtil.gserverPort);
                EGComUtil.log(DWUtil.setting);
                EGLaunchActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        check_update_rela.setVisibility(View.VISIBLE);
                        EGNetUtil.httpGet(getUrl(PROTOCOL_VERSION));
                    }
                });
            }
        });
    }


    public String getUrl(int requestCode){
        String url = "";
        String appId = DWUtil.appId;
        String gameId = GAME_ID;
        String packageName = getPackageName();
        // Read at call time, so DWUtil.loginData must already be set, or this dereference throws.
        String user_id = DWUtil.loginData.user_id;
        String res_game_id = RES_GAME_ID;

        String parameter = "appId=" + appId + "&gameId=" + gameId
                + "&packageName=" + packageName + "&uid=" + user_id
                +"&res_game_id=" + res_game_id;

        switch(requestCode){
            case PROTOCOL_DOWNLOAD_SIZE:{
                url = "http://" + DWUtil.resIp + "/server/egretgame/php/GetDownSize.php?" + parameter;
                break;
            }
            case PROTOCOL_VERSION:{
                url = "http://" + DWUtil.resIp + "/server/egretgame/php/GetVersion.php?" + parameter;
                break;
            }
            case PROTOCOL_LOGIN_VERIFY:{
                url = "http://" + DWUtil.resIp + "/server/egretgame/php/LoginVerify.php?" + parameter;
                break;
            }
            case PROTOCOL_RES_DIR:{
                // The only branch with no query string; it ends with "/" so preloadGame can append
                // a relative file name.
                url =  "http://" + DWUtil.resIp + "/server/egretgame/res/" + RES_GAME_ID + "/" ;
                break;
            }
        }
        return url;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to DWPermissionsUtil, which owns the permission flow.
        DWPermissionsUtil.ins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void preloadWithVersion(String version_json)
    {
        // Only the res/ folder is created up front, so downloads into it have a parent directory.
        List<String> create_dirs = new ArrayList<String>();
        create_dirs.add(PROLOAD_PATH + "res/");
        for(int i = 0; i < create_dirs.size(); i++) {
            EGFileUtil.createDir(create_dirs.get(i));
        }
        m_new_res_version_json = version_json;
        // 获取旧资源版本文件内容
        try {
            String filepath = PROLOAD_PATH + "version.json";
            File file = new File(filepath);
            String file_json = "";
            // On first run no local version.json exists yet, so the copy bundled in the app assets
            // is the baseline.
            if (!file.exists()) {
                InputStream is = getAssets().open("game/version.json");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                is.close();
                // Decoded with the platform default charset.
                file_json = new String(baos.toByteArray());
            } else {
                file_json = EGFileUtil.getFileFromSD(filepath);
            }
            m_old_res_version_json = file_json;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // 加载
        preloadGame();
    }

    private void preloadGame() {
        // 对比版本
        List<String> reload_list = contrastVersion(m_old_res_version_json, m_new_res_version_json);
        EGComUtil.log("差异reload_list 长度       " + reload_list.size());
        String reload_string = "";
        for (int i = 0; i < reload_list.size(); i++) {
            EGComUtil.log("差异 reload    " + reload_list.get(i));
            // Skips any name that resolves outside PROLOAD_PATH, such as one containing "..".
            if (!isInsidePreloadPath(reload_list.get(i))) {
                continue;
            }
            String down_dir = PROLOAD_PATH + reload_list.get(i);
            String down_url = getUrl(PROTOCOL_RES_DIR) + reload_list.get(i);
            download_res_list.add(down_dir);
            download_res_list.add(down_url);
            // Joins names with "__"; for example, "a.png" and "b.json" give "a.png__b.json".
            reload_string += (reload_string.equals("") ? reload_list.get(i) : ("__" + reload_list.get(i)));
        }

        if (!reload_string.equals("")) {
            // The size request and the update panel appear only when at least one file differs.
            // The check panel is hidden either way in that case.
            EGNetUtil.httpGet(getUrl(PROTOCOL_DOWNLOAD_SIZE) + "&file_list=" + reload_string);
            if (!DWUtil.isShenheVision()) {
                updateRela.setVisibility(View.VISIBLE);
            }
            check_update_rela.setVisibility(View.GONE);
        }
        // 添加特殊文件
        List<String> special_list = new ArrayList<String>();
        special_list.add("index.html");
        special_list.add("version.json");
        special_list.add("manifest.json");
        for (int i = 0; i < special_list.size(); i++) {
            String down_dir = PROLOAD_PATH + special_list.get(i);
            String down_url = getUrl(PROTOCOL_RES_DIR) + special_list.get(i);
            download_res_list.add(down_dir);
            download_res_list.add(down_url);
        }
        // 下载
        Runnable downRes = new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // downRes
                    if (instance.m_is_downing == false) {
                        if (instance.m_cur_down_index >= download_res_list.size()) {
                            // Deleting the new version.json makes the next launch compare against
                            // the bundled or older baseline and retry what is missing.
                            if (instance.m_down_fail) //不留新版本文件, 下次启动重新对比下载
                                EGFileUtil.deleteSingleFile(PROLOAD_PATH + "version.json");
                            instance.updateFinish();
                            // 删除旧文件
                            List<String> del_list = instance.contrastVersion(m_new_res_version_json, m_old_res_version_json);
                            for (int i = 0; i < del_list.size(); i++) {
                                EGComUtil.log("删除旧文件  " + del_list.get(i));
                                if (!isInsidePreloadPath(del_list.get(i))) {
                                    continue;
                                }
                                EGFileUtil.deleteSingleFile(PROLOAD_PATH + del_list.get(i));
                            }

                            break;
                        }
                        String cur_down_dir = download_res_list.get(instance.m_cur_down_index);
                        String cur_down_url = download_res_list.get(instance.m_cur_down_index + 1);
                        EGComUtil.log("gamexx_down_dir   " + cur_down_dir);
                        EGComUtil.log("gamexx_down_url   " + cur_down_url);
                        instance.m_is_downing = true;
                        downloadGameRes(cur_down_dir, cur_down_url);
                        // Advances past both the path and the URL of the pair just started.
                        instance.m_cur_down_index += 2;
                    }
                }
            }
        };
        new Thread(downRes).start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that a sibling such as "/base2/x" does not match the prefix "/base". For example, "../x"
     * resolves above the base and returns false, and so does an IOException.
     */
    private boolean isInsidePreloadPath(String relative) {
        try {
            String base = new File(PROLOAD_PATH).getCanonicalPath();
            String target = new File(PROLOAD_PATH, relative).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Waits 2 seconds off the UI thread, then hides both panels and starts login on the UI thread.
     * An interrupt during the wait skips login entirely.
     */
    public void updateFinish() {
        Runnable thread_start = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        check_update_rela.setVisibility(View.GONE);
                        updateRela.setVisibility(View.GONE);
                        instance.onFastRegister();
                    }
                });
            }
        };
        new Thread(thread_start).start();
    }

    /**
     * Logs in with saved credentials when an account name is stored. Otherwise it registers a
     * random account and, only on ret 0, saves it and logs in. A failed registration leaves the
     * screen with no further action.
     */
    public void onFastRegister()
    {
        String autoLoginName = DWUtil.readLocalData(instance, "autoLoginAccount");
        String autoLoginPass = DWUtil.readLocalData(instance, "autoLoginPass");

        if(!autoLoginName.equals("")){
            onLogin(autoLoginName, autoLoginPass);
            return;
        }

        DWUtil.randomAccountPass();
        String reg_url = DWUtil.getRegisterUrl(this, DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass, "");
        DWUtil.logs("auto register");
        DWUtil.httpGet(2, reg_url, new DWUtil.HttpCallback() {
            @Override
            public
            void httpCallback(final int http_identifier, int ret_code, String response) {
                // 2 is the identifier passed to httpGet above, so responses to other requests are
                // ignored.
                if (http_identifier != 2) {
                    return;
                }
                try {
                    // The network code is checked first, so a failed request never reaches JSON
                    // parsing here.
                    if(ret_code == 0 && new JSONObject(response).getInt("ret") == 0){
                        //注册成功
                        DWUtil.saveLocalData(instance, "autoLoginAccount", DWUserObj.s_auto_reg_name);
                        DWUtil.saveLocalData(instance, "autoLoginPass", DWUserObj.s_auto_reg_pass);
                        onLogin(DWUserObj.s_auto_reg_name, DWUserObj.s_auto_reg_pass);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records the attempted credentials in DWUserObj, then requests login with identifier 1.
     * Success needs ret 0 and a data object with user_id, session_id and is_bindphone. The data is
     * saved, then EGMainActivity starts and this activity finishes.
     */
    public void onLogin(String user, String pass)
    {
        DWUserObj.s_cur_try_login_name = user;
        DWUserObj.s_cur_try_login_pass = pass;
        final String login_url = DWUtil.getLoginUrl(instance, user, pass);
        DWUtil.httpGet(1, login_url, new DWUtil.HttpCallback() {
            @Override
            public void httpCallback(final int http_identifier, int ret_code, final String response) {
                if (http_identifier != 1) {
                    return;
                }
                try {
                    // ret_code is only logged; the response is parsed whatever its value, and a
                    // parse failure lands in the JSONException handler.
                    if (ret_code == 0) {
                        DWUtil.logc("loginfile 1");
                    }

                    try {
                        JSONObject re_msg = new JSONObject(response);
                        if (re_msg.getInt("ret") == 0) {
                            // has() is checked first because getJSONObject throws when the key is
                            // absent.
                            if(!re_msg.has("data") || re_msg.getJSONObject("data") == null) {
                                DWUtil.logc("loginfile 2");
                                return;
                            }
                            JSONObject data = re_msg.getJSONObject("data");
                            if(!data.has("user_id") || data.getString("user_id") == null ||
                                    !data.has("session_id") || data.getString("session_id") == null ||
                                    !data.has("is_bindphone") || data.getString("is_bindphone") == null){
                                DWUtil.logc("loginfile 3");
                                DWUtil.showToast(instance, "连接失败1" + response, Toast.LENGTH_SHORT);
                                return;
                            }

                            DWUtil.showToast(instance, "连接成功 ", Toast.LENGTH_SHORT);

                            DWLoginView.saveLogin(instance, data);

                            // The HTTP callback's thread is not assumed to be the UI thread, so
                            // starting the next activity and finishing this one are posted to it.
                            instance.runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(EGLaunchActivity.this, EGMainActivity.class);
                                    EGLaunchActivity.this.startActivity(intent);
                                    EGLaunchActivity.this.finish();
                                    EGComUtil.log("开始游戏");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        DWUtil.logc("loginfile 4");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        DWUtil.logs("login");
    }

    /**
     * Downloads one file on its own thread. Only an HTTP 200 replaces the local file; any other
     * status or exception sets m_down_fail and keeps the old file. The finally block always clears
     * m_is_downing, so the polling loop moves on even after a failure.
     */
    private void downloadGameRes(String file_dir, String file_url) {
        DWUtil.logc("aaaaaaaaaaaaaaaa   " + file_dir);
        Runnable thread_downloadgame = new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream out = null;
                try {
                    //创建一个URL对象
                    URL url = new URL(file_url);
                    //获得连接对象
                    con = (HttpURLConnection) url.openConnection();
                    //获取连接状态 200状态为连接成功
                    int code = con.getResponseCode();
                    //判断是否链接成功
                    if (code == HttpURLConnection.HTTP_OK) {
                        // 更新版本删除重来
                        EGFileUtil.deleteSingleFile(file_dir);
                        //创建一个输入流 把服务器获取到的数据 存放进去
                        is = con.getInputStream();
                        //创建输出流  ---输出到文件
                        out = new FileOutputStream(file_dir, true);
                        //创建缓冲流
                        byte[] buffer = new byte[1024 * 4];
                        int len = -1;
                        //循环把读入流的数据读到输出流里面
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            // Each 4 KB chunk adds to the shared byte count and posts a UI
                            // refresh, so progress advances per chunk rather than per file.
                            m_update_cur_size += len;
                            instance.updateProgressBar();
                        }
                    } else {
                        instance.m_down_fail = true;
                    }
                } catch (Exception e) {
                    instance.m_down_fail = true;
                    e.printStackTrace();
                } finally {
                    // 下载结束
                    instance.m_is_downing = false;
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (con != null) {
                            con.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(thread_downloadgame).start();
    }


    /**
     * Runs on the UI thread and clamps the current size to the total, so the bar never passes 100.
     * For example, 5242880 of 10485760 bytes gives 50 on the bar and labels of about 5 and 10
     * megabytes.
     */
    public void updateProgressBar(){

        instance.runOnUiThread(new Runnable() {
            public void run() {
                if (m_update_total_size == 0) return;
                if (m_update_cur_size > m_update_total_size) {
                    m_update_cur_size = m_update_total_size;
                }
                double pro = EGComUtil.formatDouble(m_update_cur_size / m_update_total_size * 100);
                if (pro > 100) pro = 100;
                instance.progressbar_update_assets.setProgress((int) pro);
                instance.text_progress_size.setText(EGComUtil.formatDouble(m_update_cur_size / 1024 / 1024) + "m" + "/" + EGComUtil.formatDouble(m_update_total_size / 1024 / 1024) + "m");
                instance.text_progress_pro.setText(pro + "%");
            }
        });
    }
    //对比版本
    public List<String> contrastVersion(String old_version, String new_version){
        // Collects every old value into one comma-delimited string, then keeps each new value not
        // found there as ",value,". The delimiters stop partial matches: "a.png" does not match
        // inside "xa.png". For example, old {"k":"x_1.png"} and new {"k":"x_2.png","m":"y.png"}
        // give [x_2.png, y.png]. If parsing throws, the values collected so far are returned; with
        // an unparsable old JSON that is an empty list.
        List<String> result = new ArrayList<String>();
        String tmp_result = "";
        try {
            JSONObject old_version_json = new JSONObject(old_version);
            Iterator<String> iterator = old_version_json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                tmp_result = tmp_result +","+ old_version_json.getString(key);
            }
            tmp_result += ",";
            JSONObject new_version_json = new JSONObject(new_version);
            iterator = new_version_json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String new_version_value = new_version_json.getString(key);
                if(!tmp_result.contains("," + new_version_value + ",")){
                    result.add(new_version_value);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to DWActivityCon and always consumed, so this activity never closes
            // through the default back behavior.
            DWActivityCon.getInstance().onKeyDown(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again on every focus change, including each time focus returns.
        EGComUtil.NavigationBarStatusBar(this, true);
    }
}
