/*
 * Tests EGFlatSdkCC, the glue between the game screen and the YSDK login and anti-addiction
 * listeners. setUp builds EGMainActivity with setting "111" and then waits 2.5 s. That wait lets
 * the delayed startup work finish before any listener is read. One test checks the real-name flag
 * message and that "openShiming" registers a new user listener. The other feeds instructions to
 * the registered anti-addiction listener and checks which dialog or popup shows and which
 * instructions reach YSDKApi.reported.
 */
package com.example.egret_sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.EGLaunchActivity;
import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.R;
import com.renravel.zrsq.AppHarness;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EGFlatSdkCCTest {
    EgretNativeAndroid egret;

    @Before
    public void setUp() {
        AppHarness.reset();
        // The reported list is static, so it is cleared to make the indexes checked later count
        // only this test's reports.
        YSDKApi.reported.clear();
        EGLaunchActivity.PROLOAD_PATH = "/tmp/aaegretgamexxxxx1001/";
        DWUtil.gdtId = "gdt";
        DWUtil.setting = "111";
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(EGMainActivity.class).setup();
        egret = EGMainActivity.instance.nativeAndroid;
        // init logs in again after 2 s from another thread: let that land in this test
        AppHarness.waitFor(() -> System.currentTimeMillis() - start > 2500, 5000);
    }

    /**
     * Builds an instruction whose type and modal choose how it shows; below, type 3 with modal 0
     * opens a popup page at url, and types 1 and 2 with modal 1 open an alert dialog titled with
     * title.
     */
    static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已用完";
        ret.url = "http://e.example/";
        return ret;
    }

    @Test
    public void guestLoginSetsTheRealNameFlagAndOpenShimingLogsInAgain() {
        egret.deliver("messFunSendNative", "shimingFlag");
        // After setUp's guest login, a "shimingFlag" request is answered with "---1" as the last
        // message sent.
        assertEquals("messFunSendJs|shimingFlag---1", egret.sent.get(egret.sent.size() - 1));
        // isShiMing is forced false so that seeing it turn true shows that openShiming logged in
        // again, which also replaces the user listener.
        EGFlatSdkCC.isShiMing = false;
        UserListener before = YSDKApi.getUserListener();
        egret.deliver("messFunSendNative", "openShiming");
        AppHarness.waitFor(() -> EGFlatSdkCC.isShiMing, 1000);
        assertTrue(YSDKApi.getUserListener() != before);
    }

    @Test
    public void instructionsShowTheirDialogOrPageOnceAtATimeAndAreReported() {
        AntiAddictListener listener = YSDKApi.getAntiAddictListener();
        AntiAddictRet page = instruction(3, 0);
        listener.onTimeLimitNotify(page);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("http://e.example/", shadowOf(web).getLastLoadedUrl());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());

        AntiAddictRet offline = instruction(1, 1);
        listener.onLoginLimitNotify(offline);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle());
        assertEquals("知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        listener.onTimeLimitNotify(instruction(2, 1));
        // While the first dialog shows, another dialog instruction shows nothing new: the latest
        // dialog is still the same one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        AntiAddictRet failed = instruction(3, 0);
        failed.ret = 1;
        EGFlatSdkCC.mAntiAddictExecuteState = false;
        listener.onTimeLimitNotify(failed);
        // Only page and offline were reported; neither the instruction that arrived during the
        // dialog nor the one with ret 1 is in the list.
        assertEquals(2, YSDKApi.reported.size());
        assertSame(page, YSDKApi.reported.get(0));
        assertSame(offline, YSDKApi.reported.get(1));

        AntiAddictRet tip = instruction(2, 1);
        // With mAntiAddictExecuteState cleared above, a new dialog instruction shows a fresh
        // dialog and becomes the third report.
        listener.onTimeLimitNotify(tip);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertSame(tip, YSDKApi.reported.get(2));
    }
}
