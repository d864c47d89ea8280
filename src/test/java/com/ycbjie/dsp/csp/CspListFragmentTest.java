/*
 * Tests the series lists of the short-video section, opened through EGDspCCTest.openDsp. With
 * category 1 (frag "1") chosen, CspListFragment shows series names in one list and episodes in a
 * second. A series with one episode opens the player at once, while others fill the episode list
 * first. A third test uses frag "2", whose single list has one row per episode. playerUrl turns
 * each started player intent into the URL it plays.
 */
package com.ycbjie.dsp.csp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.egdsp.EGDspCC;
import com.example.egret_sdk.egdsp.EGDspCCTest;
import com.renravel.zrsq.AppHarness;
import com.ycbjie.dsp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CspListFragmentTest {
    /**
     * Orange marks the clicked series or episode, and white marks the rest.
     */
    static final int ORANGE = Color.rgb(255, 165, 0);

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    static TextView row(ListView list, int i) {
        // Child i is the i-th row on screen, which equals adapter position i here because the
        // lists are short enough to show whole.
        return (TextView) list.getChildAt(i).findViewById(R.id.csp_name);
    }

    static void click(ListView list, int i) {
        // Position and id are both i; waitFor then idles the looper so the click's work runs.
        list.performItemClick(list.getChildAt(i), i, i);
        AppHarness.waitFor(() -> true, 1000);
    }

    @Test
    public void seriesClicksMarkVisitedAndOpenThePlayer() {
        EGMainActivity main = EGDspCCTest.openDsp(EGDspCCTest.DATA);
        main.findViewById(com.example.egret_sdk.R.id.dsp_type_btn1).performClick();
        AppHarness.waitFor(() -> true, 1000);
        CspListFragment frag = EGDspCC.getInstance().frame1;
        ListView names = frag.csp_name_list;
        ListView counts = frag.csp_count_list;
        assertEquals("丙", row(names, 0).getText().toString());
        assertEquals("丁", row(names, 1).getText().toString());
        assertEquals(Color.WHITE, row(names, 1).getCurrentTextColor());
        // Before any click, the red point shows on the first row.
        assertEquals(View.VISIBLE, names.getChildAt(0).findViewById(R.id.csp_redpoint).getVisibility());

        // 丁 has one episode: the player opens at once
        click(names, 1);
        assertEquals(ORANGE, row(names, 1).getCurrentTextColor());
        assertEquals(View.GONE, names.getChildAt(0).findViewById(R.id.csp_redpoint).getVisibility());
        // After 丁 is clicked, the red point moves from row 0 to row 1, the clicked row.
        assertEquals(View.VISIBLE, names.getChildAt(1).findViewById(R.id.csp_redpoint).getVisibility());
        // 丁 has count 1, so its URL is ".../love/d.mp4" with no episode number.
        assertEquals("http://res.test:8080/dsp/short/love/d.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));

        // 丙 has two: its episodes show, an episode click opens it
        click(names, 0);
        // A null intent means no player was started, because 丙 has two episodes.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(2, counts.getChildCount());
        // Episode labels are 1-based: row 1 reads 第2集 and opens ".../c/2.mp4".
        assertEquals("第2集", row(counts, 1).getText().toString());
        click(counts, 1);
        assertEquals("http://res.test:8080/dsp/short/love/c/2.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));
        assertEquals(ORANGE, row(counts, 1).getCurrentTextColor());
        assertEquals(Color.WHITE, row(counts, 0).getCurrentTextColor());
    }

    @Test
    public void aOneEpisodeSeriesHasOneAddress() {
        EGMainActivity main = EGDspCCTest.openDsp(EGDspCCTest.DATA);
        main.findViewById(com.example.egret_sdk.R.id.dsp_type_btn1).performClick();
        AppHarness.waitFor(() -> true, 1000);
        CspListFragment frag = EGDspCC.getInstance().frame1;
        click(frag.csp_name_list, 1);
        assertEquals("http://res.test:8080/dsp/short/love/d.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));
        // A one-episode series still fills one episode row, and clicking it opens the same
        // "d.mp4".
        click(frag.csp_count_list, 0);
        assertEquals("http://res.test:8080/dsp/short/love/d.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void listRowsOpenEveryEpisodeOfEverySeries() {
        EGMainActivity main = EGDspCCTest.openDsp("[{\"name\":\"推荐\",\"frag\":\"2\",\"key\":\"rec\",\"subs\":[{\"name\":\"全部\",\"key\":\"all\","
                + "\"series\":[{\"name\":\"甲\",\"key\":\"a\",\"count\":1},{\"name\":\"乙\",\"key\":\"b\",\"count\":2}]}]}]");
        ListView list = EGDspCC.getInstance().frame2.listView;
        // 甲 gives one row and 乙 two, 3 in all; an episode row of a multi-episode series shows the
        // name followed by 第N集.
        assertEquals(3, list.getChildCount());
        assertEquals("甲", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("乙 第2集", ((TextView) list.getChildAt(2)).getText().toString());
        click(list, 2);
        assertEquals("http://res.test:8080/dsp/rec/all/b/2.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));
        click(list, 0);
        assertEquals("http://res.test:8080/dsp/rec/all/a.mp4", playerUrl(shadowOf(main).getNextStartedActivity()));
    }

    static String playerUrl(Intent intent) {
        // Builds the player activity from the intent and reads its VideoPlayer URL. The activity
        // is then destroyed so its player does not carry into later steps.
        ActivityController<CspListFragmentVideoActivity> player = Robolectric.buildActivity(CspListFragmentVideoActivity.class, intent).setup();
        String url = player.get().mVideoView.getUrl();
        player.destroy();
        return url;
    }
}
