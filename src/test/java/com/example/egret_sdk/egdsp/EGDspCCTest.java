package com.example.egret_sdk.egdsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.EGLaunchActivity;
import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.R;
import com.renravel.zrsq.AppHarness;
import com.yc.video.player.VideoPlayer;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.tiktok.TikTok1ListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EGDspCCTest {
    /** Two categories: a player (frag "0") with two subs, a series list (frag "1"). */
    public static final String DATA = "[{\"name\":\"热门\",\"frag\":\"0\",\"key\":\"hot\",\"subs\":["
            + "{\"name\":\"都市\",\"key\":\"city\",\"series\":[{\"name\":\"甲\",\"key\":\"a\",\"count\":3}]},"
            + "{\"name\":\"古装\",\"key\":\"old\",\"series\":[{\"name\":\"乙\",\"key\":\"b\",\"count\":1}]}]},"
            + "{\"name\":\"短剧\",\"frag\":\"1\",\"key\":\"short\",\"subs\":["
            + "{\"name\":\"爱情\",\"key\":\"love\",\"series\":[{\"name\":\"丙\",\"key\":\"c\",\"count\":2},"
            + "{\"name\":\"丁\",\"key\":\"d\",\"count\":1}]}]}]";

    /** The game screen as the launch screen leaves it, with the game's data sent and openDsp. */
    public static EGMainActivity openDsp(String data) {
        AppHarness.reset();
        EGLaunchActivity.PROLOAD_PATH = "/tmp/eg/";
        EGLaunchActivity.APP_ID = "10001";
        DWUtil.setting = "001";
        DWUtil.gdtId = "gdt";
        DWUtil.gdtSpId = "gdtSp";
        DWUtil.gdtCpId = "gdtCp";
        DWUtil.resIp = "res.test:8080";
        EGMainActivity main = Robolectric.buildActivity(EGMainActivity.class).setup().get();
        // The data message is delivered before openDsp; the reopen test later sends openDsp alone
        // and relies on data already held.
        send(main, "dspData---" + data);
        send(main, "openDsp");
        return main;
    }

    public static void send(EGMainActivity main, String mess) {
        // Delivers a message as if the game called "messFunSendNative". waitFor with an
        // always-true condition idles the main looper once, so posted work has run before the
        // caller checks.
        main.nativeAndroid.deliver("messFunSendNative", mess);
        AppHarness.waitFor(() -> true, 1000);
    }

    static Button btn(EGMainActivity main, int id) {
        return (Button) main.findViewById(id);
    }

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    @Test
    public void openDspShowsCategoriesAndReportsClicks() {
        EGMainActivity main = openDsp(DATA);
        EGDspCC dsp = EGDspCC.getInstance();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.egretGameFrame).getVisibility());
        assertEquals("热门", btn(main, R.id.dsp_type_btn0).getText().toString());
        assertEquals("短剧", btn(main, R.id.dsp_type_btn1).getText().toString());
        assertEquals(View.GONE, btn(main, R.id.dsp_type_btn2).getVisibility());
        // The first category is selected on opening, and its button's text size is 20.
        assertEquals(20f, btn(main, R.id.dsp_type_btn0).getTextSize(), 0.01f);
        assertEquals("古装", btn(main, R.id.dsp_stype_btn1).getText().toString());
        assertEquals(View.GONE, btn(main, R.id.dsp_stype_btn2).getVisibility());
        assertTrue(dsp.frame0.isVisible());
        // Category "hot", first sub "city", first series "a" with count 3, episode 1, gives
        // ".../dsp/hot/city/a/1.mp4".
        assertEquals("http://res.test:8080/dsp/hot/city/a/1.mp4", dsp.frame0.mVideoView.getUrl());

        btn(main, R.id.dsp_stype_btn1).performClick();
        AppHarness.waitFor(() -> true, 1000);
        // The sub choice is reported to the game as "messFunSendJs|changeTypes---1_0".
        assertTrue(main.nativeAndroid.sent.contains("messFunSendJs|changeTypes---1_0"));
        // Series "b" has count 1, so its URL ends in "b.mp4" with no episode number.
        assertEquals("http://res.test:8080/dsp/hot/old/b.mp4", dsp.frame0.mVideoView.getUrl());

        // The old player is kept so the test can check it went idle after the category switch.
        VideoPlayer<?> player = dsp.frame0.mVideoView;
        btn(main, R.id.dsp_type_btn1).performClick();
        AppHarness.waitFor(() -> true, 1000);
        assertTrue(main.nativeAndroid.sent.contains("messFunSendJs|changeType---1"));
        // Switching to category 1, whose frag is "1", stops the frame0 player, shows frame1, and
        // rebuilds the sub buttons to its single sub.
        assertEquals(VideoPlayer.STATE_IDLE, player.getPlayState());
        assertTrue(dsp.frame1.isVisible());
        assertFalse(dsp.frame0.isVisible());
        assertEquals("爱情", btn(main, R.id.dsp_stype_btn0).getText().toString());
        assertEquals(View.GONE, btn(main, R.id.dsp_stype_btn1).getVisibility());
        // The series list adapter holds the sub's two series, 丙 and 丁.
        assertEquals(2, dsp.frame1.csp_name_list.getAdapter().getCount());
    }

    /**
     * Sends down, a move to the midpoint, and up over 40 ms at x = 100; fromY greater than toY
     * makes an upward swipe.
     */
    static void fling(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
        AppHarness.waitFor(() -> true, 1000);
    }

    @Test
    public void swipesMoveThroughTheEpisodesThenTheNextSeries() {
        EGMainActivity main = openDsp("[{\"name\":\"热门\",\"frag\":\"0\",\"key\":\"hot\",\"subs\":[{\"name\":\"都市\",\"key\":\"city\","
                + "\"series\":[{\"name\":\"甲\",\"key\":\"a\",\"count\":2},{\"name\":\"乙\",\"key\":\"b\",\"count\":1}]}]}]");
        TikTok1ListFragment frag = EGDspCC.getInstance().frame0;
        VideoPlayer<?> first = frag.mVideoView;
        // Swiping up from episode 1 of "a" (count 2) stops the first player and plays episode 2.
        fling(frag.container, 800, 100);
        assertEquals(VideoPlayer.STATE_IDLE, first.getPlayState());
        assertEquals("http://res.test:8080/dsp/hot/city/a/2.mp4", frag.mVideoView.getUrl());
        fling(frag.container, 800, 100);
        // Past a's last episode the next series "b" plays, and DspCC.curTypeSS goes from 0 to 1.
        assertEquals("http://res.test:8080/dsp/hot/city/b.mp4", frag.mVideoView.getUrl());
        assertEquals(1, DspCC.curTypeSS);
        fling(frag.container, 800, 100);
        // "b" is the last series of the sub, so another upward swipe stays on it.
        assertEquals("http://res.test:8080/dsp/hot/city/b.mp4", frag.mVideoView.getUrl());
        fling(frag.container, 100, 800);
        // A downward swipe from "b" returns to a's last episode, 2, not to episode 1, and
        // curTypeSS goes back to 0.
        assertEquals("http://res.test:8080/dsp/hot/city/a/2.mp4", frag.mVideoView.getUrl());
        assertEquals(0, DspCC.curTypeSS);
        // After these swipes the container holds a single child.
        assertEquals(1, frag.container.getChildCount());
    }

    @Test
    public void closeDspShowsTheGameAndReopenStartsAtTheFirstCategory() {
        EGMainActivity main = openDsp(DATA);
        EGDspCC dsp = EGDspCC.getInstance();
        VideoPlayer<?> player = dsp.frame0.mVideoView;
        // closeDsp makes the game frame visible again and stops the player.
        send(main, "closeDsp");
        assertEquals(View.VISIBLE, main.findViewById(R.id.egretGameFrame).getVisibility());
        assertEquals(VideoPlayer.STATE_IDLE, player.getPlayState());

        send(main, "openDsp");
        // Category 1 is chosen before closing; after reopening, frame0 and hot/city/a/1 are shown
        // again, so the last category is not kept.
        btn(main, R.id.dsp_type_btn1).performClick();
        send(main, "closeDsp");
        send(main, "openDsp");
        assertTrue(dsp.frame0.isVisible());
        assertEquals("http://res.test:8080/dsp/hot/city/a/1.mp4", dsp.frame0.mVideoView.getUrl());
    }
}
