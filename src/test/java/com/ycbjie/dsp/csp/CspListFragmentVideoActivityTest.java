package com.ycbjie.dsp.csp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.egdsp.EGDspCCTest;
import com.renravel.zrsq.AppHarness;
import com.yc.video.player.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CspListFragmentVideoActivityTest {
    @Before
    public void setUp() {
        AppHarness.reset();
    }

    @Test
    public void playerReportsOpenAndCloseAndPausesForTheAdUntilItCloses() throws InterruptedException {
        EGMainActivity main = EGDspCCTest.openDsp(EGDspCCTest.DATA);
        DWUtil.adCspTime = 1;
        ActivityController<CspListFragmentVideoActivity> controller = Robolectric.buildActivity(CspListFragmentVideoActivity.class).setup();
        CspListFragmentVideoActivity player = controller.get();
        VideoPlayer<?> video = player.mVideoView;
        assertTrue(main.nativeAndroid.sent.contains("messFunSendJs|openCsp---"));
        assertEquals(VideoPlayer.STATE_PLAYING, video.getPlayState());

        AppHarness.waitFor(() -> player.ad_tips.getVisibility() == View.VISIBLE, 4000);
        assertEquals("温馨提示：10秒之后出现广告", player.ad_tips.getText().toString());
        // one task at a time, so the pause is seen before the ad's close resumes the video
        long end = System.currentTimeMillis() + 15000;
        while (video.getPlayState() != VideoPlayer.STATE_PAUSED) {
            assertTrue("no pause", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertEquals(View.GONE, player.ad_tips.getVisibility());
        AppHarness.waitFor(() -> video.getPlayState() == VideoPlayer.STATE_PLAYING, 2000);
        assertTrue(main.nativeAndroid.sent.contains("messFunSendJs|onSpClose"));

        controller.destroy();
        assertTrue(main.nativeAndroid.sent.contains("messFunSendJs|closeCsp---"));
        assertEquals(VideoPlayer.STATE_IDLE, video.getPlayState());
    }

    @Test
    public void noReminderWhenAdsAreOffOrTheAdIsABanner() {
        EGDspCCTest.openDsp(EGDspCCTest.DATA);
        DWUtil.setting = "000";
        ActivityController<CspListFragmentVideoActivity> controller = Robolectric.buildActivity(CspListFragmentVideoActivity.class).setup();
        CspListFragmentVideoActivity player = controller.get();
        player.playAd();
        assertEquals(View.GONE, player.ad_tips.getVisibility());
        DWUtil.setting = "001";
        DWUtil.adCspType = 3;
        player.playAd();
        assertEquals(View.GONE, player.ad_tips.getVisibility());
        controller.destroy();
    }
}
