/*
 * Checks two list adapters under Robolectric. The first is the saved-user list that the login
 * view's arrow opens in a popup. The second is the vouchers list, built directly from two parallel
 * JSON arrays. The user test runs against a local GameServer started on port 0 and stopped in
 * finally. It finds the login fragment by the tag "flag".
 */
package com.JW99593311.JWQJGamePlaza03.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.SdkHarness;
import com.JW99593311.JWQJGamePlaza03.activity.DWActivity;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.JW99593311.JWQJGamePlaza03.view.DWLoginView;
import com.renravel.zrsq.AppHarness;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DWListAdaptersTest {
    /**
     * Resource name of the name label inside each user-list row.
     */
    private static final String NAME = "dw_tv_login_user_list_item";

    /**
     * Looks up a TextView by resource name through DWResId, so the test needs no generated R ids
     * for the SDK layouts.
     */
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(DWResId.getResId(row.getContext(), "id", id))).getText().toString();
    }

    @Test
    public void userListShowsTheSavedNamesAndDeleteRemovesTheUserFromTheStore() {
        AppHarness.reset();
        GameServer server = GameServer.start(0);
        try {
            SdkHarness.init(server);
            DWActivity activity = SdkHarness.quietScreen();
            DWUtil.getInstance().saveUserData(activity, "first001", "pass0001");
            DWUtil.getInstance().saveUserData(activity, "second01", "pass0002");

            ((DWLoginView) activity.getFragmentManager().findFragmentByTag("flag")).onClickArrow();
            // The arrow click shows a popup window, and its content view is the ListView backed by
            // the adapter under test.
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            DWUserListAdapter adapter = (DWUserListAdapter) list.getAdapter();
            View row = adapter.getView(0, null, list);
            // Row order is not asserted. The name in row 0 is the user that gets deleted and row
            // 1's is the one kept, and the set comparison below accepts either order.
            String deleted = text(row, NAME), kept = text(adapter.getView(1, null, list), NAME);
            assertEquals(2, adapter.getCount());
            assertEquals(new HashSet<>(Arrays.asList("first001", "second01")), new HashSet<>(Arrays.asList(deleted, kept)));

            // Clicking row 0's delete control must remove that user from DWUtil storage and shrink
            // the adapter from 2 to 1, leaving the kept name at position 0.
            row.findViewById(DWResId.getResId(activity, "id", "dw_login_user_list_del")).performClick();
            assertNull(DWUtil.getInstance().getUserData(activity, deleted));
            assertNotNull(DWUtil.getInstance().getUserData(activity, kept));
            assertEquals(1, adapter.getCount());
            assertEquals(kept, text(adapter.getView(0, null, list), NAME));
        } finally {
            server.stop();
        }
    }

    @Test
    public void vouchersListShowsMoneyAndTimePerRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONArray money = new JSONArray("[\"6元\",\"30元\"]");
        JSONArray time = new JSONArray("[\"2024-01-01\",\"2024-02-01\"]");
        DWVouchersListAdapter adapter = new DWVouchersListAdapter(activity, DWResId.getResId(activity, "layout", "dw_vouchers_item"), money, time);
        assertEquals(2, adapter.getCount());
        // Row 1 takes the second entry of both arrays, so money and time come from the same index.
        // getView is called with a null parent, which the adapter must accept.
        View row = adapter.getView(1, null, null);
        assertEquals("30元", text(row, "dw_vouchers_money"));
        assertEquals("2024-02-01", text(row, "dw_vouchers_time"));
    }
}
