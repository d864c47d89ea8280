/*
 * reset must run before any activity is built. It puts back the statics of the DW SDK, the Egret
 * screens, the short-video section and the ad classes, using plain assignment for reachable fields
 * and setStatic for private ones. This stops tests in one JVM from seeing each other's login,
 * config, singletons or download progress. waitFor is also used with an always-true condition to
 * idle the main looper once. launchIntent uses the same six extra keys that MainActivityTest
 * checks MainActivity sends.
 */
package com.renravel.zrsq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWPermissionsUtil;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ad.AdApiCC;
import com.ad.AdCpCC;
import com.ad.AdHfCC;
import com.ad.AdSpCC;
import com.example.egret_sdk.EGLaunchActivity;
import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.EGMessageCC;
import com.example.egret_sdk.EGPrivacyActivity;
import com.example.egret_sdk.EGWebViewCC;
import com.example.egret_sdk.EGWebviewActivity;
import com.example.egret_sdk.EGWebviewHangActivity;
import com.example.egret_sdk.egdsp.EGDspCC;
import com.example.egret_sdk.util.EGFlatSdkCC;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Shared by the tests: resets the app's singletons, runs the main looper while waiting, and builds the launch intent. */
public class AppHarness {
    public static void reset() {
        setStatic(DWApi.class, "s_isInit", false);
        setStatic(DWApi.class, "s_loginCallback", null);
        setStatic(DWApi.class, "s_logoutCallback", null);
        setStatic(DWApi.class, "dwToEgCallback", null);
        setStatic(DWActivityCon.class, "instance", null);
        setStatic(DWUtil.class, "s_httpHelper", null);
        // A handler bound to the main looper, where idle() and waitFor run what it posts.
        setStatic(DWUtil.class, "s_mainHandler", new Handler(Looper.getMainLooper()));
        DWUtil.m_isGetConfig = 0;
        DWUtil.m_getConfig_times = 0;
        DWUtil.setting = "";
        DWUtil.loginData.user_id = "";
        DWUtil.loginData.session_id = "";
        // Each public static String field that getFields reports on DWUserObj is cleared, so user
        // fields need not be listed here one by one.
        for (Field f : DWUserObj.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                setStatic(DWUserObj.class, f.getName(), "");
            }
        }
        DWPermissionsUtil.instance = null;
        EGMessageCC.instance = null;
        EGWebViewCC.instance = null;
        EGMainActivity.isShowFps = false;
        EGWebviewActivity.instance = null;
        EGWebviewHangActivity.instance = null;
        EGFlatSdkCC.instance = null;
        EGFlatSdkCC.isShiMing = false;
        EGFlatSdkCC.mAntiAddictExecuteState = false;
        EGDspCC.instance = new EGDspCC();
        // These are the ad interval and type values the tests start from.
        DWUtil.adCspTime = 300;
        DWUtil.adCspType = 2;
        AdApiCC.instance = null;
        AdSpCC.instance = null;
        AdCpCC.instance = null;
        AdHfCC.instance = null;
        // A new empty list replaces the private download list, and both update counters go back to
        // zero.
        setStatic(EGLaunchActivity.class, "download_res_list", new java.util.ArrayList<String>());
        EGLaunchActivity.m_update_total_size = 0;
        EGLaunchActivity.m_update_cur_size = 0;
    }

    /**
     * getDeclaredField finds fields of cls itself, private ones included, and setAccessible allows
     * writing them. A wrong name or a failed write becomes an AssertionError carrying the cause,
     * so the test fails at once.
     */
    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until cond holds, failing after ms milliseconds. */
    public static void waitFor(BooleanSupplier cond, long ms) {
        // The looper is idled before each check, so a condition that is already true still runs
        // posted work once. A condition met at the last moment passes, because the deadline is
        // checked only after the condition. The 10 ms sleep leaves other threads time to run; for
        // example, ms = 1000 gives about 100 polls.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent MainActivity sends, with SERVER_IP pointed at a server stand-in of the test's own. */
    public static Intent launchIntent(GameServer server) {
        // The intent targets EGPrivacyActivity directly, skipping MainActivity; IS_DEBUG_RES_IP is
        // "0" and the server address comes from the running GameServer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EGPrivacyActivity.class);
        intent.putExtra("IS_DEBUG_RES_IP", "0");
        intent.putExtra("SERVER_IP", server.address());
        intent.putExtra("GAME_ID", "1001");
        intent.putExtra("APP_ID", "10001");
        intent.putExtra("APP_KEY", "dwsdk_test_app_key");
        intent.putExtra("RES_GAME_ID", "1001");
        return intent;
    }
}
