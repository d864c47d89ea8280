/*
 * Starts DWTest's scheduled role reporting against a local GameServer. It checks that exactly two
 * update events arrive, one per scheduled role. Each event is a "-x"-joined record that shares the
 * same head and differs only in the role fields.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import static org.junit.Assert.assertEquals;

import com.JW99593311.JWQJGamePlaza03.SdkHarness;
import com.renravel.zrsq.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DWTestRoleInfoTest {
    @Test
    public void sendRoleInfoTestReportsTheScheduledRolesToTheServer() {
        AppHarness.reset();
        GameServer server = GameServer.start(0);
        try {
            SdkHarness.init(server);
            DWTest.send_role_info_test();
            // Polls for up to 10 seconds because the reports come from a background timer, not
            // from the test thread.
            AppHarness.waitFor(() -> server.events.size() == 2, 10000);
            String head = "update-x-x-x-x-x10001-xs_deviceUuid_test-x";
            assertEquals(Arrays.asList(head + "1-x1-xr1-xtest_name-xtest_level-xn1", head + "2-x1-xr2-xtest_name-xtest_level-xn2"), server.events);
        } finally {
            server.stop();
            // its Timer never stops: no later round of reports may reach another test's server
            DWTest.jiange_time = Integer.MAX_VALUE;
        }
    }
}
