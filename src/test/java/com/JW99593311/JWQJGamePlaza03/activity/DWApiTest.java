/*
 * Robolectric tests of DWApi: config fetch at init, the login flow through DWActivityLoginSelect,
 * failure paths, role event reporting and logout. Each test starts its own GameServer and stops it
 * afterwards; SdkHarness.init waits until DWUtil.m_isGetConfig leaves 0. The login helper calls
 * DWApi.login, then builds the activity that call started so the select screen runs, and records
 * callbacks as "code msg user_id".
 */
package com.JW99593311.JWQJGamePlaza03.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.JW99593311.JWQJGamePlaza03.SdkHarness;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DWApiTest {
    private static final String USER = "/admin.php/index/sdkuser/";
    private GameServer server;
    private final List<String> logins = new ArrayList<>();

    @Before
    public void setUp() {
        AppHarness.reset();
        server = GameServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesTheConfigIntoDWUtilAndRunsTheCallback() {
        // An array element, so the lambda can set it.
        boolean[] ran = {false};
        DWApi.setDwToEgCallback(() -> ran[0] = true);
        SdkHarness.init(server);
        assertEquals(1, DWUtil.m_isGetConfig);
        assertTrue(ran[0]);
        // The test server's config names its own address as the resource host.
        assertEquals(server.address(), DWUtil.resIp);
        assertEquals("客服QQ: 800000000", DWUtil.kefu_string);
        assertEquals("18081", DWUtil.gserverPort);
        assertEquals("111", DWUtil.setting);
        assertEquals("9000000000000003", DWUtil.gdtHfId);
    }

    @Test
    public void initRetriesAFailingServerThenShowsTheFailure() {
        // With the config failing, init ends with status 2 after ten get_config requests, never
        // runs the game callback and toasts the failure; a later login writes that text into
        // dw_init_tip instead of calling back.
        server.failConfig = true;
        DWApi.setDwToEgCallback(() -> fail("callback on a failed config"));
        Activity game = SdkHarness.init(server);
        assertEquals(2, DWUtil.m_isGetConfig);
        assertEquals(10, server.requests.stream().filter(p -> p.endsWith("/get_config")).count());
        assertTrue(ShadowToast.showedToast("获取配置失败，请检查网络，重新启动游戏"));
        // Loads the SDK layout into the game activity so the test can read dw_init_tip after
        // DWApi.login.
        game.setContentView(DWResId.getResId(game, "layout", "dw_login_activity"));
        DWApi.login(game, (code, msg, data) -> fail("login on a failed config"));
        assertEquals("获取配置失败，请检查网络，重新启动游戏", SdkHarness.<TextView>view(game, "dw_init_tip").getText().toString());
    }

    private DWActivityLoginSelect login(Activity game) {
        DWApi.login(game, (code, msg, data) -> logins.add(code + " " + msg + " " + data.user_id));
        // getNextStartedActivity returns the intent DWApi.login fired, so the select screen is
        // built from that intent.
        return Robolectric.buildActivity(DWActivityLoginSelect.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loginRegistersAGuestWhenNoneIsSavedThenLogsIn() {
        Activity game = SdkHarness.init(server);
        DWActivityLoginSelect select = login(game);
        AppHarness.waitFor(() -> !logins.isEmpty(), 10000);
        String name = DWUtil.readLocalData(game, "autoLoginAccount");
        assertTrue(name.startsWith("yk"));
        assertEquals(Arrays.asList("0 succeed 100001"), logins);
        // Index 0 is the config request from init; the next two must be register and then login.
        assertEquals(Arrays.asList(USER + "register", USER + "login"), server.requests.subList(1, 3));
        assertEquals(name, DWUserObj.s_curUserName);
        assertFalse(DWUtil.loginData.session_id.isEmpty());
        assertTrue(DWUtil.getInstance().getUserData(game, name).isLogin);
        assertTrue(select.isFinishing());
    }

    @Test
    public void aGuestRegisterThatFailsSavesNoAccount() {
        Activity game = SdkHarness.init(server);
        // Stopping the server after init makes the guest register fail; the test then expects a
        // toast, no saved autoLoginAccount and no login callback.
        server.stop();
        login(game);
        AppHarness.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000);
        assertEquals("", DWUtil.readLocalData(game, "autoLoginAccount"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void loginWithTheSavedAccountSaysWhenTheServerRefusesIt() {
        Activity game = SdkHarness.init(server);
        server.addAccount("tester01", "pass0001", null);
        DWUtil.saveLocalData(game, "autoLoginAccount", "tester01");
        DWUtil.saveLocalData(game, "autoLoginPass", "wrong001");
        DWActivityLoginSelect select = login(game);
        // A refused saved-account login toasts the server's reason, sends no register, calls back
        // nothing and leaves the select screen open.
        AppHarness.waitFor(() -> ShadowToast.showedToast("登录失败:密码错误"), 10000);
        assertEquals(Arrays.asList(USER + "login"), server.requests.subList(1, server.requests.size()));
        assertTrue(logins.isEmpty());
        assertFalse(select.isFinishing());
    }

    @Test
    public void setUserInfoReportsRoleEventsAndLogoutSavesTheUser() {
        Activity game = SdkHarness.init(server);
        boolean[] out = {false};
        DWApi.setLogoutCallback(() -> out[0] = true);
        // Logout before any login must not fire the logout callback.
        DWApi.logout(game);
        assertFalse("logout before a login", out[0]);

        login(game);
        AppHarness.waitFor(() -> !logins.isEmpty(), 10000);
        String name = DWUserObj.s_curUserName;
        DWApi.setUserInfo("3", "role9", "hero", "12");
        // setUserInfo leads to a start and an update event; the expected tail follows reportRole's
        // field order with the label, appId, device id and user id this setup yields.
        AppHarness.waitFor(() -> server.events.size() == 2, 10000);
        String tail = "-x3-x-xSecurity-x-x10001-x" + DWUtil.s_deviceUuid + "-x100001-x1-xrole9-xhero-x12-x" + name;
        assertEquals(Arrays.asList("start" + tail, "update" + tail), server.events);

        // After a login, logout fires the callback, clears s_curUserId and saves the account with
        // isLogin false.
        DWApi.logout(game);
        assertTrue(out[0]);
        assertEquals("", DWUserObj.s_curUserId);
        assertFalse(DWUtil.getInstance().getUserData(game, name).isLogin);
    }
}
