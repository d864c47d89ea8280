/*
 * Robolectric tests of DWActivity's automatic login against a local GameServer. Each test resets
 * the harness, runs SDK init and records login callbacks as "code msg user_id" strings;
 * server.requests is compared from index 1, past the request made during init. One test starts
 * with a saved account and expects a single login request; the other starts with none and expects
 * a guest register then login, with the generated yk name saved locally, marked logged in, and the
 * activity finishing.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.JW99593311.JWQJGamePlaza03.SdkHarness;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DWActivityTest {
    private static final String USER = "/admin.php/index/sdkuser/";
    private GameServer server;
    private final List<String> logins = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.reset();
        server = GameServer.start(0);
        SdkHarness.init(server);
        // The static callback is replaced in every setUp, so each test sees only its own logins
        // list.
        DWApi.s_loginCallback = (code, msg, data) -> logins.add(code + " " + msg + " " + data.user_id);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginViewLogsInWithTheSavedAccount() {
        server.addAccount("tester01", "pass0001", null);
        DWActivity activity = SdkHarness.screen("tester01", "pass0001");
        AppHarness.waitFor(() -> !logins.isEmpty(), 10000);
        assertEquals(Arrays.asList("0 succeed 100001"), logins);
        // Only a login request follows init: a saved account skips the guest register.
        assertEquals(Arrays.asList(USER + "login"), server.requests.subList(1, server.requests.size()));
        assertEquals("tester01", DWUserObj.s_curUserName);
        assertTrue(DWUtil.getInstance().getUserData(activity, "tester01").isLogin);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mobViewRegistersAGuestFirstWhenNoneIsSaved() {
        DWActivity activity = Robolectric.buildActivity(DWActivity.class).setup().get();
        AppHarness.waitFor(() -> !logins.isEmpty(), 10000);
        assertEquals(Arrays.asList("0 succeed 100001"), logins);
        assertEquals(Arrays.asList(USER + "register", USER + "login"), server.requests.subList(1, server.requests.size()));
        String name = DWUtil.readLocalData(activity, "autoLoginAccount");
        assertTrue(name.startsWith("yk"));
        assertEquals(name, DWUserObj.s_curUserName);
        assertTrue(DWUtil.getInstance().getUserData(activity, name).isLogin);
        assertTrue(activity.isFinishing());
    }
}
