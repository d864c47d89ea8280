/*
 * Gathers the SDK's shared state and helpers: launch parameters and server config in static
 * fields, device and package info filled by init, signed request URLs for the account endpoints,
 * one background HTTP queue, role event reports, setting flags, SharedPreferences storage and a
 * local account table. init(Activity) should run before the URL builders, because they send
 * s_deviceUuid, which stays empty until init. httpGet hands each URL to a DWHttpHelper on a
 * HandlerThread started on first use, and the callback travels with the message. Account rows are
 * read through DWSQLiteHelper newest first, and saveUserData trims the table to MAX_COUNT after
 * each save.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.activity.DWLoginCallback;
import com.ad.AdApiCC;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * SDK的公共数据与工具: 配置, 本地存储, 帐号库, 请求地址与http请求
 */
public class DWUtil {
    private static final String TAG = "DWSdk";
    /**
     * The class has no instance fields, so this single instance only gives access to the instance
     * methods; all data they touch is static.
     */
    private static DWUtil s_instance = new DWUtil();

    public static DWUtil getInstance() {
        return s_instance;
    }

    //http请求回调
    public interface HttpCallback {
        /**
         * requestType is the value passed to httpGet; resultCode and resultStr are supplied by
         * DWHttpHelper.
         */
        void httpCallback(int requestType, int resultCode, String resultStr);
    }

    //setting 中各开关的位置
    public static final int SETTING_SHIMING = 0; //实名认证
    /**
     * Each constant is a character position in setting, read by getSetting; e.g. setting "111"
     * turns all three on.
     */
    public static final int SETTING_HF = 1; //横幅广告
    public static final int SETTING_AD = 2; //短视频中的广告

    //启动参数
    public static String appId = "";
    public static String appKey = "";
    public static String serverIp = "";
    public static String isDebugResIp = "0";
    public static String res_game_id = "";

    //配置
    public static int m_isGetConfig = 0; //0 未获取, 1 成功, 2 失败
    public static int m_getConfig_times = 0;
    public static String kefu_string = "";
    public static String resIp = "";
    public static String gServerIp = "";
    public static String gserverPort = "";
    public static String umKey = "";
    public static String onLineVersion = "";
    public static String onLineversionName = "";
    public static String dspType = "";
    public static String dspTypeTest = "";
    public static String setting = "";
    public static String wxAppid = "";
    public static String wxToken = "";
    public static String wxOpenid = "";
    public static String gdtId = "";
    public static String gdtSpId = "";
    public static String gdtCpId = "";
    public static String gdtHfId = "";
    public static String h5gameId = "";
    public static int adCspTime = 300; //短视频播放多少秒后出广告
    public static int adCspType = AdApiCC.adTypeSp; //短视频中的广告类型

    //设备与包
    public static String s_packageName = "";
    public static String s_versionCode = "";
    public static String s_versionName = "";
    public static String s_deviceUuid = "";
    public static String s_gameName = "";
    /**
     * Set in init from the app's FLAG_DEBUGGABLE bit, so it follows the build's debuggable flag
     * rather than any launch parameter.
     */
    private static boolean s_isDebug = false;

    /**
     * Read by getBindingMobile (session_id) and reportRole (user_id); both keep their default
     * values until a login fills them.
     */
    public static DWLoginCallback.Data loginData = new DWLoginCallback.Data();

    /**
     * Created on the first httpGet and then reused, so all requests run one after another on the
     * same background looper.
     */
    private static DWHttpHelper s_httpHelper = null;
    /**
     * Bound to the main looper when the class loads, so runMainThread posts work to the UI thread
     * from any thread.
     */
    private static Handler s_mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads package name, version and label, sets the debug flag, then loads or creates the device
     * id. A failed package lookup leaves the version fields empty, which later makes
     * isShenheVision return false.
     */
    public void init(Activity activity) {
        s_packageName = activity.getPackageName();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(s_packageName, 0);
            s_versionCode = info.versionCode + "";
            s_versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        s_gameName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        s_isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // An empty value means no id has been stored yet; the new id is saved under deviceUuid so
        // later runs reuse it.
        s_deviceUuid = readLocalData(activity, "deviceUuid");
        if (s_deviceUuid.equals("")) {
            // A random UUID with its four dashes removed gives 32 hex characters.
            s_deviceUuid = UUID.randomUUID().toString().replace("-", "");
            saveLocalData(activity, "deviceUuid", s_deviceUuid);
        }
    }

    //================ 日志与提示 ================
    public static boolean isDebug() {
        return s_isDebug;
    }

    public static void logs(String s) {
        Log.i(TAG, s);
    }

    public static void logc(String s) {
        Log.d(TAG, s);
    }

    /**
     * Any duration other than LENGTH_LONG, including a raw millisecond value, falls back to
     * LENGTH_SHORT.
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void runMainThread(Runnable runnable) {
        s_mainHandler.post(runnable);
    }

    //================ http ================
    public static void httpGet(int requestType, String url, HttpCallback callback) {
        // The class lock makes concurrent first calls create only one HandlerThread and one
        // helper.
        synchronized (DWUtil.class) {
            if (s_httpHelper == null) {
                HandlerThread thread = new HandlerThread("DWHttpHelper");
                thread.start();
                s_httpHelper = new DWHttpHelper(thread.getLooper());
            }
        }
        // requestType becomes msg.what and the callback msg.obj, so the helper can route the
        // result back; callback may be null, as reportRole passes it.
        Message msg = s_httpHelper.obtainMessage(requestType, callback);
        Bundle bundle = new Bundle();
        // The URL travels in the message's Bundle under the key "url".
        bundle.putString("url", url);
        msg.setData(bundle);
        s_httpHelper.sendMessage(msg);
    }

    public static String getRealUrl(String path) {
        return "http://" + serverIp + path;
    }

    //参数对拼成 k=v&k=v, 再附上以appKey计算的sign
    public static String getUrlSign(String[] params) {
        // Pairs are joined in the given order, with no sorting and no URL encoding, so callers
        // encode values themselves as reportRole does; an odd trailing element is dropped.
        StringBuilder query = new StringBuilder();
        // E.g. {"a","1","b","2"} with appKey "K" gives "a=1&b=2&sign=" + md5("a=1&b=2K"); an empty
        // array gives "&sign=" + md5 of appKey alone.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (query.length() > 0)
                query.append("&");
            query.append(params[i]).append("=").append(params[i + 1]);
        }
        return query + "&sign=" + md5(query + appKey);
    }

    /**
     * Lowercase hex of the MD5 of the UTF-8 bytes, 32 characters; any exception yields "", which
     * then goes out as an empty sign.
     */
    private static String md5(String s) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unix time in whole seconds as text, added as the time pair of each account request.
     */
    private static String time() {
        return (System.currentTimeMillis() / 1000) + "";
    }

    private static String userUrl(String action, String... params) {
        return getRealUrl("/admin.php/index/sdkuser/" + action) + "?" + getUrlSign(params);
    }

    public static String getRegisterUrl(Context context, String userName, String password, String code) {
        // The signature covers the pairs in exactly this order, so reordering them changes the
        // sign.
        return userUrl("register", "app_id", appId, "user_name", userName, "password", password,
                "code", code, "device", s_deviceUuid, "time", time());
    }

    public static String getLoginUrl(Context context, String userName, String password) {
        return userUrl("login", "app_id", appId, "user_name", userName, "password", password,
                "device", s_deviceUuid, "time", time());
    }

    public static String getCodeUrl(Context context, String userName, String phone, String type) {
        return userUrl("send_code", "app_id", appId, "user_name", userName, "phone", phone,
                "type", type, "time", time());
    }

    //code 为空时按旧密码修改, 否则按验证码找回
    public static String getModifyUrl(Context context, String userName, String oldPassword, String newPassword, String code) {
        return userUrl("modify_password", "app_id", appId, "user_name", userName, "old_password", oldPassword,
                "new_password", newPassword, "code", code, "time", time());
    }

    public static String getBindingMobile(Context context, String userName, String phone, String code) {
        // Unlike the other builders it carries loginData.session_id, so it only has a real session
        // after a login.
        return userUrl("bind_phone", "app_id", appId, "user_name", userName, "phone", phone,
                "code", code, "session_id", loginData.session_id, "time", time());
    }

    //================ 角色上报 ================
    public void onReportStart() {
        reportRole("start");
    }

    public void onReportUpgrade() {
        reportRole("update");
    }

    /**
     * Joins thirteen fields with "-x" in fixed order: event, server id, empty, game label, empty,
     * appId, device id, user_id, "1", role id, role name, role level, user name. The whole string
     * is URL-encoded as data and signed together with ver=1; e.g. the tests expect
     * "start-x3-x-x…-x12-x<name>". It is sent as request type 1 with no callback, and any encoding
     * error is only printed.
     */
    private void reportRole(String event) {
        try {
            String data = String.format("%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s-x%s", event,
                    DWUserObj.s_serverId, "", s_gameName, "", appId, s_deviceUuid, loginData.user_id, "1",
                    DWUserObj.s_roleId, DWUserObj.s_roleName, DWUserObj.s_roleLevel, DWUserObj.s_curUserName);
            String[] params = new String[]{
                    "ver", "1",
                    "data", URLEncoder.encode(data, "UTF-8"),
            };
            httpGet(1, getRealUrl("/admin.php/index/sdkevent/event") + "?" + getUrlSign(params), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================ 配置开关 ================
    public static boolean getSetting(int index) {
        // A null or too-short setting reads as off; e.g. setting "10" gives true at index 0, false
        // at 1 and false at 2 because of its length.
        return setting != null && setting.length() > index && setting.charAt(index) == '1';
    }

    public static boolean isShowAd() {
        return getSetting(SETTING_AD);
    }

    //当前包版本比线上版本新, 即为审核版本
    public static boolean isShenheVision() {
        try {
            // Compares integer version codes; e.g. local 12 against online 11 gives true, equal
            // codes give false, and an empty or non-numeric value on either side gives false.
            return Integer.parseInt(s_versionCode) > Integer.parseInt(onLineVersion);
        } catch (Exception e) {
            return false;
        }
    }

    //================ 本地数据 ================
    public static String readLocalData(Context context, String key) {
        // All keys share the private preferences file "dwsdk"; a missing key reads as "", which
        // init uses to detect a first run.
        SharedPreferences sp = context.getSharedPreferences("dwsdk", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void saveLocalData(Context context, String key, String value) {
        // apply() writes to disk later, but the in-memory preferences hold the value at once, so a
        // following readLocalData returns it.
        context.getSharedPreferences("dwsdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPath(Context context) {
        // Prefers app-specific external storage and falls back to internal files when that is
        // unavailable (null).
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getPath();
    }

    //================ 帐号库 ================
    public void saveUserData(Context context, String userName, String password) {
        // The short form saves with isLogin false, so it also clears the login flag of an existing
        // row.
        saveUserData(context, userName, password, false);
    }

    /**
     * Upserts by user name: an existing row keeps its id and only password, login flag and time
     * change, while a new row starts with id 0 and the given name.
     */
    public void saveUserData(Context context, String userName, String password, boolean isLogin) {
        DWSQLiteHelper helper = new DWSQLiteHelper(context);
        DWUserObj obj = getUserData(context, userName);
        if (obj == null) {
            obj = new DWUserObj();
            obj.userName = userName;
        }
        obj.password = password;
        obj.isLogin = isLogin;
        obj.time = System.currentTimeMillis() + "";
        helper.saveData(obj);

        List<DWUserObj> list = getUserDataList(context);
        // The list is newest first, so entries from index MAX_COUNT on are the oldest; e.g. with
        // N+2 rows and a MAX_COUNT of N, the two oldest are deleted.
        for (int i = DWSQLiteHelper.MAX_COUNT; i < list.size(); i++) {
            helper.deleteData(list.get(i).id);
        }
    }

    //最近使用的在前
    public List<DWUserObj> getUserDataList(Context context) {
        // Opens a new helper per call and sorts by LAST_TIME descending, so the most recently
        // saved account comes first.
        return new DWSQLiteHelper(context).queryData(null, DWSQLiteHelper.LAST_TIME + " DESC");
    }

    public DWUserObj getUserData(Context context, String userName) {
        // Scans the whole list with an exact, case-sensitive match; the first hit wins and null
        // means the name is not stored.
        for (DWUserObj obj : getUserDataList(context)) {
            if (obj.userName.equals(userName))
                return obj;
        }
        return null;
    }

    public void deleteUserData(Context context, String userName) {
        // Deleting a name that is not stored does nothing.
        DWUserObj obj = getUserData(context, userName);
        if (obj != null)
            new DWSQLiteHelper(context).deleteData(obj.id);
    }

    //================ 帐号与输入检查 ================
    public static void randomAccountPass() {
        // The name is "yk" plus an 8-digit number from 10000000 to 99999999, 10 characters, which
        // passes checkName; the result goes to the s_auto_reg_* fields, not to storage.
        Random random = new Random();
        DWUserObj.s_auto_reg_name = "yk" + (10000000 + random.nextInt(90000000));
        // 32 characters: 24 letters without l and o, plus digits 2 to 9; 8 of them always pass
        // checkPassword.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pass.append(chars.charAt(random.nextInt(chars.length())));
        }
        DWUserObj.s_auto_reg_pass = pass.toString();
    }

    public static boolean checkName(Context context, String name) {
        // Each check toasts the first failing rule and returns false; e.g. "ab_1" passes, "abc"
        // fails the 4-20 length and "a-b-c-d" fails the character set.
        if (name == null || name.equals("")) {
            showToast(context, "帐号不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        if (!name.matches("[A-Za-z0-9_]{4,20}")) {
            showToast(context, "帐号为4-20位字母、数字或下划线", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean checkPassword(Context context, String password) {
        if (password == null || password.equals("")) {
            showToast(context, "密码不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        // Same character set as names but 6 to 20 long; e.g. "pass0001" passes and "pass1" fails.
        if (!password.matches("[A-Za-z0-9_]{6,20}")) {
            showToast(context, "密码为6-20位字母、数字或下划线", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean checkNameAndPassword(Context context, String name, String password) {
        // && stops at the first failure, so at most one toast shows.
        return checkName(context, name) && checkPassword(context, password);
    }

    public static boolean checkPhoneName(Context context, String phone) {
        // Requires exactly 11 digits starting with 1; null fails with the same toast.
        if (phone == null || !phone.matches("1[0-9]{10}")) {
            showToast(context, "请输入正确的手机号", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean checkPhoneNameAndPassword(Context context, String phone, String password) {
        return checkPhoneName(context, phone) && checkPassword(context, password);
    }

    public static boolean checkCode(Context context, String code) {
        // 4 to 6 digits; e.g. "0123" passes and "12a4" fails.
        if (code == null || !code.matches("[0-9]{4,6}")) {
            showToast(context, "请输入正确的验证码", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    //================ 剪贴板与浏览器 ================
    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getCopyText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clip, an empty clip, or a first item with no text.
        if (!cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0)
            return null;
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    /**
     * A URL that no installed app can open makes startActivity throw ActivityNotFoundException to
     * the caller.
     */
    public static void openLiulanqi(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
