/*
 * Tests EGMainActivity's bridge to the Egret runtime. Messages from the game arrive on
 * "messFunSendNative" as "name---arg" strings, and replies go back prefixed "messFunSendJs|" and
 * are recorded in egret.sent. setUp fills the static launch and ad settings the screen reads, so
 * each test only builds the activity through start() and delivers messages. The tests cover
 * runtime config, the nativeInfo field list, dialogs, pages, clipboard, rewarded video, banner,
 * interstitial, the back key and the navigation bar colour.
 */
package com.example.egret_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ad.AdCpCC;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.renravel.zrsq.AppHarness;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EGMainActivityTest {
    /**
     * Prefix of every reply sent back to the game, channel name and "|" included.
     */
    static final String JS = "messFunSendJs|";

    @Before
    public void setUp() {
        AppHarness.reset();
        EGLaunchActivity.PROLOAD_PATH = "/tmp/aaegretgamexxxxx1001/";
        EGLaunchActivity.GAME_ID = "1001";
        EGLaunchActivity.APP_ID = "10001";
        EGLaunchActivity.APP_KEY = "key";
        EGLaunchActivity.PACKAGE_NAME = "com.renravel.zrsq";
        DWUtil.umKey = "umkey";
        DWUtil.gdtId = "gdt";
        DWUtil.gdtSpId = "sp";
        DWUtil.gdtCpId = "cp";
        DWUtil.gdtHfId = "hf";
        DWUtil.setting = "011";
    }

    /** Builds the game screen and returns the Egret stand-in it started. */
    static EgretNativeAndroid start() {
        Robolectric.buildActivity(EGMainActivity.class).setup();
        return EGMainActivity.instance.nativeAndroid;
    }

    /**
     * Clears earlier output and delivers one message. After a zero-timeout waitFor it returns the
     * last reply, or null if the game got none.
     */
    static String game(EgretNativeAndroid egret, String message) {
        egret.sent.clear();
        egret.deliver("messFunSendNative", message);
        AppHarness.waitFor(() -> true, 0);
        return egret.sent.isEmpty() ? null : egret.sent.get(egret.sent.size() - 1);
    }

    @Test
    public void gameScreenStartsTheConfiguredRuntimeInItsFrame() {
        AppHarness.setStatic(DWApi.class, "s_isInit", true);
        EGLaunchActivity launch = Robolectric.buildActivity(EGLaunchActivity.class).setup().get();
        // Clicking the FPS button on the launch screen is what makes config.showFPS true in the
        // next game screen.
        launch.findViewById(R.id.btn_fps).performClick();

        EgretNativeAndroid egret = start();
        // The runtime loads from PROLOAD_PATH through the fixed native index URL, and its root
        // frame sits inside egretGameFrame.
        assertEquals(EGLaunchActivity.PROLOAD_PATH, egret.config.preloadPath);
        assertTrue(egret.config.showFPS);
        assertEquals("http://native/index.html", egret.url);
        assertEquals(EGMainActivity.instance.findViewById(R.id.egretGameFrame), egret.getRootFrameLayout().getParent());
        egret.deliver("sendToNative", "hi");
        // A message on "sendToNative" is echoed back on "sendToJS" with a fixed prefix, apart from
        // the messFunSend pair.
        assertEquals("sendToJS|Native get message: hi", egret.sent.get(egret.sent.size() - 1));
    }

    @Test
    public void nativeInfoKeepsEachFieldInItsPlaceWhenOneIsEmpty() {
        EgretNativeAndroid egret = start();
        EGLaunchActivity.GAME_ID = "";
        DWUserObj.s_curUserName = "guest1";
        DWUtil.wxToken = "";
        DWUtil.s_gameName = "game";
        String reply = game(egret, "nativeInfo");
        assertTrue(reply.startsWith(JS + "nativeInfo---"));
        // Splits on "___" with limit -1 so trailing empty fields are kept; there must be 21
        // fields.
        List<String> f = Arrays.asList(reply.substring((JS + "nativeInfo---").length()).split("___", -1));
        assertEquals(21, f.size());
        // The blank GAME_ID still takes slot 0, so APP_ID and APP_KEY stay at slots 1 and 2 and
        // later fields keep their positions.
        assertEquals(Arrays.asList("", "10001", "key"), f.subList(0, 3));
        assertEquals("guest1", f.get(8));
        assertEquals("011", f.get(9));
        assertEquals("", f.get(13));
        assertEquals("0", f.get(15));
        assertEquals("game", f.get(20));
    }

    @Test
    public void messagesOpenDialogsPagesAndTheClipboard() {
        EgretNativeAndroid egret = start();
        game(egret, "exit");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("您确定退出？", shadowOf(exit).getMessage());
        // The exit dialog's confirm button is its negative button.
        assertEquals("确定", exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        game(egret, "toaster---你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // openliulanqi opens the URL outside the app with an ACTION_VIEW intent. openUrl starts an
        // in-app page chosen by its third field: 0 gives EGWebviewActivity and 1 gives
        // EGWebviewHangActivity.
        game(egret, "openliulanqi---http://a.example/");
        Intent intent = shadowOf(EGMainActivity.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://a.example/", intent.getDataString());
        game(egret, "openUrl---http://b.example/---0");
        intent = shadowOf(EGMainActivity.instance).getNextStartedActivity();
        assertEquals(EGWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://b.example/", intent.getStringExtra("url"));
        game(egret, "openUrl---http://c.example/---1");
        intent = shadowOf(EGMainActivity.instance).getNextStartedActivity();
        assertEquals(EGWebviewHangActivity.class.getName(), intent.getComponent().getClassName());

        // Before any copyText, getCopyText gets no reply; after it, the copied text comes back.
        assertEquals(null, game(egret, "getCopyText"));
        game(egret, "copyText---邀请码123");
        assertEquals(JS + "getCopyText---邀请码123", game(egret, "getCopyText"));
    }

    @Test
    public void rewardVideoResultsGoBackToTheGame() {
        EgretNativeAndroid egret = start();
        // Delivered directly instead of through game() because the events arrive over time, in the
        // order start, reward, close.
        egret.deliver("messFunSendNative", "onPlaySp---1");
        AppHarness.waitFor(() -> egret.sent.contains(JS + "onSpClose"), 2000);
        assertEquals(Arrays.asList(JS + "onStartPlaySp", JS + "onReward", JS + "onSpClose"), egret.sent);

        egret.sent.clear();
        DWUtil.gdtSpId = "";
        // With gdtSpId blank the only reply is onSpFail.
        egret.deliver("messFunSendNative", "onPlaySp---1");
        AppHarness.waitFor(() -> !egret.sent.isEmpty(), 2000);
        assertEquals(Arrays.asList(JS + "onSpFail"), egret.sent);
    }

    @Test
    public void bannerShowsHidesAndStaysOffWhenTheSettingSaysSo() {
        EgretNativeAndroid egret = start();
        FrameLayout banner = EGMainActivity.instance.findViewById(R.id.bannerConGame);
        // onPlayHf adds a UnifiedBannerView to bannerConGame and makes it visible; onHideHf makes
        // it INVISIBLE.
        game(egret, "onPlayHf");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        game(egret, "onHideHf");
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // With setting "001" instead of "011", onPlayHf sets the container to GONE and adds
        // nothing. Clearing the earlier banner first lets the child count of 0 prove that.
        DWUtil.setting = "001";
        banner.removeAllViews();
        game(egret, "onPlayHf");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void interstitialIsShownOnceRendered() {
        EgretNativeAndroid egret = start();
        game(egret, "onPlayCp");
        // Reads AdCpCC's private iad field and waits up to 2 seconds for the ad to report it was
        // shown.
        UnifiedInterstitialAD iad = ReflectionHelpers.getField(AdCpCC.ins(), "iad");
        AppHarness.waitFor(() -> iad.shown, 2000);
    }

    @Test
    public void backKeySendsBackUnlessTheOverlayIsOpen() {
        EgretNativeAndroid egret = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        EGWebViewCC.ins().open("http://d.example/");
        // Opening the overlay puts two views in its container. While it is open, the back key is
        // consumed and nothing is sent to the game.
        assertEquals(2, EGWebViewCC.ins().container.getChildCount());
        assertEquals("http://d.example/", shadowOf(EGWebViewCC.ins().mWebView).getLastLoadedUrl());
        egret.sent.clear();
        assertTrue(EGMainActivity.instance.dispatchKeyEvent(back));
        assertTrue(egret.sent.isEmpty());

        // Closing the overlay with its back button empties the container, after which the back key
        // sends "back---" to the game.
        EGWebViewCC.ins().btnBack.performClick();
        assertEquals(0, EGWebViewCC.ins().container.getChildCount());
        EGMainActivity.instance.dispatchKeyEvent(back);
        assertEquals(Arrays.asList(JS + "back---"), egret.sent);
    }

    @Test
    public void backKeyOnTheLaunchScreenAsksToExit() {
        AppHarness.setStatic(DWApi.class, "s_isInit", true);
        EGLaunchActivity launch = Robolectric.buildActivity(EGLaunchActivity.class).setup().get();
        // On the launch screen the back key only shows the exit dialog, and the activity keeps
        // running.
        launch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("您确定退出？", shadowOf(exit).getMessage());
        assertFalse(launch.isFinishing());
    }

    @Test
    public void navigationBarTurnsTransparentFromApi21() {
        start();
        // an API 21 device with on-screen keys
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 21 with no permanent menu key, and restores it in finally so later
        // tests see the real level. The colour is set to black first, so reading transparent
        // proves the focus handler changed it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        try {
            EGMainActivity.instance.getWindow().setNavigationBarColor(Color.BLACK);
            EGMainActivity.instance.onWindowFocusChanged(true);
            assertEquals(Color.TRANSPARENT, EGMainActivity.instance.getWindow().getNavigationBarColor());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
