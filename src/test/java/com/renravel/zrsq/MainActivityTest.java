/*
 * Checks that starting MainActivity opens EGPrivacyActivity and passes its six string resources as
 * intent extras under fixed keys.
 */
package com.renravel.zrsq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.egret_sdk.EGPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startOpensPrivacyScreenWithTheSixSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EGPrivacyActivity.class.getName(), next.getComponent().getClassName());
        // ids and keys are parallel arrays: ids[i] is the resource whose text must appear under
        // extra keys[i].
        int[] ids = {R.string.is_debug_res_ip, R.string.server_ip, R.string.game_id, R.string.app_id, R.string.app_key, R.string.res_game_id};
        String[] keys = {"IS_DEBUG_RES_IP", "SERVER_IP", "GAME_ID", "APP_ID", "APP_KEY", "RES_GAME_ID"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(activity.getString(ids[i]), next.getStringExtra(keys[i]));
        }
        // The server address is pinned, and AppStart parses this value for the port it listens on.
        assertEquals("127.0.0.1:18080", next.getStringExtra("SERVER_IP"));
    }
}
