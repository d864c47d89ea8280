/*
 * Drives the SDK's account fragments (register, change password, find password, bind phone)
 * through SdkHarness helpers, which show a view in a DWActivity and type into or click widgets by
 * resource name. Each test starts from a reset app and a fresh local GameServer. Each checks both
 * the toast shown and the request paths the server recorded, which proves that locally refused
 * input never reaches the network. Success is then confirmed by logging in with the new
 * credentials through loginRet, which must return 0.
 */
package com.JW99593311.JWQJGamePlaza03.view;

import static com.JW99593311.JWQJGamePlaza03.SdkHarness.click;
import static com.JW99593311.JWQJGamePlaza03.SdkHarness.loginRet;
import static com.JW99593311.JWQJGamePlaza03.SdkHarness.show;
import static com.JW99593311.JWQJGamePlaza03.SdkHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.JW99593311.JWQJGamePlaza03.SdkHarness;
import com.JW99593311.JWQJGamePlaza03.activity.DWActivity;
import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.activity.DWLoginCallback;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DWAccountViewsTest {
    /**
     * Path prefix of the SDK user endpoints; an action name is appended to check whether that
     * request was ever sent.
     */
    private static final String USER = "/admin.php/index/sdkuser/";
    private GameServer server;

    /**
     * AppHarness.reset clears static SDK state first. Only then is the server started and handed
     * to SdkHarness.init.
     */
    @Before
    public void setUp() {
        AppHarness.reset();
        server = GameServer.start(0);
        SdkHarness.init(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 10 seconds because toasts that follow a server reply appear only after the
     * request completes.
     */
    private static void waitToast(String text) {
        AppHarness.waitFor(() -> ShadowToast.showedToast(text), 10000);
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerViewRegistersAndRefusesAnEmptyPassword() {
        DWActivity activity = SdkHarness.quietScreen();
        show(activity, new DWRegisterView());
        type(activity, "dw_et_account", "newuser01");
        click(activity, "dw_btn_do_register");
        // The empty-password check happens before any request, so its toast is already there
        // without waiting.
        assertEquals("密码不能为空", latestToast());
        assertFalse(server.requests.contains(USER + "register"));

        type(activity, "dw_et_password", "pass0001");
        click(activity, "dw_btn_do_register");
        waitToast("注册成功!");
        // A successful register records the new name in DWUserObj.s_account_register_name.
        assertEquals("newuser01", DWUserObj.s_account_register_name);
        assertEquals(0, loginRet("newuser01", "pass0001"));
    }

    @Test
    public void aViewLeftWhileWaitingClosesItsWaitDialog() {
        DWActivity activity = SdkHarness.quietScreen();
        show(activity, new DWRegisterView());
        type(activity, "dw_et_account", "newuser02");
        type(activity, "dw_et_password", "pass0002");
        click(activity, "dw_btn_do_register");
        // The register click opens a wait dialog while the request is in flight; showing another
        // view must dismiss it.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        show(activity, new DWModPassView());
        assertFalse(wait.isShowing());
    }

    @Test
    public void modPassViewChangesThePasswordOfTheSavedUserAndRefusesAnEmptyOne() {
        server.addAccount("moduser01", "oldpass01", null);
        DWActivity activity = SdkHarness.quietScreen();
        DWUtil.getInstance().saveUserData(activity, "moduser01", "oldpass01");
        show(activity, new DWModPassView());
        // The change-password view prefills the account and old password from the saved user
        // entry.
        assertEquals("moduser01", SdkHarness.<EditText>view(activity, "dw_et_account").getText().toString());
        assertEquals("oldpass01", SdkHarness.<EditText>view(activity, "dw_et_old_password").getText().toString());
        click(activity, "dw_btn_do_submit");
        assertEquals("密码不能为空", latestToast());
        assertFalse(server.requests.contains(USER + "modify_password"));

        type(activity, "dw_et_new_password", "newpass01");
        click(activity, "dw_btn_do_submit");
        waitToast("修改密码成功！");
        assertEquals(0, loginRet("moduser01", "newpass01"));
    }

    @Test
    public void findPasswordViewSendsACodeThenResetsAndRefusesAnEmptyCode() {
        server.addAccount("nophone01", "oldpass01", null);
        server.addAccount("finduser1", "oldpass01", "13800000001");
        DWActivity activity = SdkHarness.quietScreen();
        show(activity, new DWFindPasswordView());
        Button code = SdkHarness.view(activity, "dw_bt_phone_code");

        // a failed code request leaves the button usable again
        type(activity, "dw_et_account", "nophone01");
        click(activity, "dw_bt_phone_code");
        // The code button is disabled as soon as it is clicked, before the server answers.
        assertFalse(code.isEnabled());
        waitToast("此账号没有绑定手机号，请联系客服");
        assertTrue(code.isEnabled());

        type(activity, "dw_et_account", "finduser1");
        click(activity, "dw_bt_phone_code");
        // A label starting with "(" shows the code was sent, and the button stays disabled while
        // it is shown.
        AppHarness.waitFor(() -> code.getText().toString().startsWith("("), 10000);
        assertFalse(code.isEnabled());

        type(activity, "dw_et_password", "newpass01");
        click(activity, "dw_btn_do_submit");
        // Submitting with no code typed is refused locally, so no modify_password request is
        // recorded.
        assertEquals("请输入正确的验证码", latestToast());
        assertFalse(server.requests.contains(USER + "modify_password"));

        // server.lastCode returns the code the server issued for that phone number, so the correct
        // code can be typed.
        type(activity, "dw_et_find_pas_code", server.lastCode("13800000001"));
        click(activity, "dw_btn_do_submit");
        waitToast("找回密码成功");
        assertEquals("finduser1", DWUserObj.s_account_update_name);
        assertEquals(0, loginRet("finduser1", "newpass01"));
    }

    @Test
    public void bindMobileViewBindsThePhoneOfTheLoggedInUserAndRefusesAnEmptyPhone() {
        server.addAccount("binduser1", "pass0001", null);
        // Logs binduser1 in first and waits for that screen to finish, so the bind view acts for a
        // logged-in user.
        DWActivity first = SdkHarness.screen("binduser1", "pass0001");
        AppHarness.waitFor(first::isFinishing, 10000);
        List<String> logins = new ArrayList<>();
        // Replaces DWApi's static login callback to capture the code and message the bind flow
        // reports.
        AppHarness.setStatic(DWApi.class, "s_loginCallback", (DWLoginCallback) (c, m, d) -> logins.add(c + " " + m));

        DWActivity activity = SdkHarness.quietScreen();
        show(activity, new DWBindMobileView());
        click(activity, "dw_bt_phone_code");
        assertEquals("请输入正确的手机号", latestToast());
        assertFalse(server.requests.contains(USER + "send_code"));

        type(activity, "dw_et_phone", "13900000002");
        click(activity, "dw_bt_phone_code");
        AppHarness.waitFor(() -> server.lastCode("13900000002") != null, 10000);
        type(activity, "dw_et_find_pas_code", server.lastCode("13900000002"));
        click(activity, "dw_btn_do_submit");
        // Binding ends by calling the login callback with "0 succeed", after which the toast and
        // the finishing activity are checked.
        AppHarness.waitFor(() -> !logins.isEmpty(), 10000);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertEquals("[0 succeed]", logins.toString());
        assertTrue(activity.isFinishing());
    }
}
