/*
 * Tests the web page screen that the game opens with an "openUrl" message. The game screen and its
 * EgretNativeAndroid bridge come from EGMainActivityTest. open() sends "openUrl---<url>---<hang>",
 * takes the intent the game screen started, and builds the screen class that the hang flag
 * selects. The tests check the loaded URL, the bottom banner, the refresh button, and that back
 * finishes the page and sends "closeH5Game---" to the game.
 */
package com.example.egret_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EGWebviewActivityTest {
    EgretNativeAndroid egret;

    @Before
    public void setUp() {
        // JUnit runs only this class's own @Before, so EGMainActivityTest's setup is called by
        // hand; start() then returns the bridge of the new game screen.
        new EGMainActivityTest().setUp();
        egret = EGMainActivityTest.start();
    }

    /** The game asks for a page; the page the game screen starts is built. */
    EGWebviewActivity open(String hang) {
        EGMainActivityTest.game(egret, "openUrl---http://b.example/---" + hang);
        Intent intent = shadowOf(EGMainActivity.instance).getNextStartedActivity();
        // For example, "1" builds EGWebviewHangActivity and "0" builds the plain
        // EGWebviewActivity, matching the class the intent targets.
        Class<? extends EGWebviewActivity> cls = hang.equals("1") ? EGWebviewHangActivity.class : EGWebviewActivity.class;
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void pageLoadsRefreshesShowsItsBannerAndBackReturnsToTheGame() {
        EGWebviewActivity page = open("0");
        assertEquals("http://b.example/", shadowOf(page.web).getLastLoadedUrl());
        FrameLayout banner = page.findViewById(R.id.bannerConGame2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        page.web.loadUrl("http://b.example/next");
        page.findViewById(R.id.web_btn_shua_xin).performClick();
        assertEquals("http://b.example/", shadowOf(page.web).getLastLoadedUrl());

        // The game's "onHideHf" message comes before back, and after back the game screen's
        // bannerConGame is expected to be VISIBLE.
        EGMainActivityTest.game(egret, "onHideHf");
        // Clearing the sent list leaves only what the back click sends, so the list must equal
        // exactly one closeH5Game message.
        egret.sent.clear();
        page.findViewById(R.id.web_buttonBack).performClick();
        assertTrue(page.isFinishing());
        assertEquals(View.VISIBLE, EGMainActivity.instance.findViewById(R.id.bannerConGame).getVisibility());
        assertEquals(Arrays.asList(EGMainActivityTest.JS + "closeH5Game---"), egret.sent);
    }

    @Test
    public void hangPageHidesItsBannerAndBackClosesItOnce() {
        EGWebviewActivity page = open("1");
        assertEquals("http://b.example/", shadowOf(page.web).getLastLoadedUrl());
        FrameLayout banner = page.findViewById(R.id.bannerConGame2);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        // The hang page leaves the web view no bottom margin, which fits its invisible, empty
        // banner.
        assertEquals(0, ((RelativeLayout.LayoutParams) page.web.getLayoutParams()).bottomMargin);

        egret.sent.clear();
        page.findViewById(R.id.web_buttonBack).performClick();
        assertTrue(page.isFinishing());
        // One back click gives a single closeH5Game entry, not one from the page and another from
        // the game screen.
        assertEquals(Arrays.asList(EGMainActivityTest.JS + "closeH5Game---"), egret.sent);
    }
}
