package com.JW99593311.JWQJGamePlaza03;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.JW99593311.JWQJGamePlaza03.activity.DWActivity;
import com.JW99593311.JWQJGamePlaza03.activity.DWApi;
import com.JW99593311.JWQJGamePlaza03.comm.DWResId;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gameserver.GameServer;

/** Shared by the account SDK's tests (after AppHarness.reset()): SDK init, DWActivity and its container, views by name. */
public class SdkHarness {
    /** A game activity that ran DWApi.init against server, waited until the config fetch ended. */
    public static Activity init(GameServer server) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored before DWApi.init so init finds it set.
        DWUtil.saveLocalData(game, "is_permiss_1", "1");
        DWApi.init(game, "10001", "dwsdk_test_app_key", server.address(), "0", "1001");
        // m_isGetConfig leaves 0 on both success and failure. 20 s leaves room for the failing
        // retries.
        AppHarness.waitFor(() -> DWUtil.m_isGetConfig != 0, 20000);
        return game;
    }

    /** DWActivity started with account/pass saved as the account to log in with. */
    public static DWActivity screen(String account, String pass) {
        // Application and activity contexts read the same "dwsdk" file, so DWActivity sees these
        // values.
        DWUtil.saveLocalData(RuntimeEnvironment.getApplication(), "autoLoginAccount", account);
        DWUtil.saveLocalData(RuntimeEnvironment.getApplication(), "autoLoginPass", pass);
        return Robolectric.buildActivity(DWActivity.class).setup().get();
    }

    /** DWActivity whose saved account the server does not know: its DWLoginView is refused, the container is free. */
    public static DWActivity quietScreen() {
        DWActivity activity = screen("nobody01", "nobody01");
        // This toast marks that the refused login has ended.
        AppHarness.waitFor(() -> ShadowToast.showedToast("帐号不存在"), 10000);
        return activity;
    }

    /** Shows fragment in DWActivity's container, the way the views replace each other. */
    public static void show(Activity activity, Fragment fragment) {
        activity.getFragmentManager().beginTransaction()
                .replace(DWResId.getResId(activity, "id", "dw_login_activity"), fragment, "flag").commit();
        // Runs the commit now, so the fragment's views can be found right after show returns.
        activity.getFragmentManager().executePendingTransactions();
        AppHarness.waitFor(() -> true, 1000);
    }

    public static <T extends View> T view(Activity activity, String id) {
        // null when the id name is unknown (resource id 0) or the view is not in the current
        // layout.
        return activity.findViewById(DWResId.getResId(activity, "id", id));
    }

    public static void type(Activity activity, String id, String text) {
        SdkHarness.<EditText>view(activity, id).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** The server's answer to a login of name/pass, asked directly. */
    public static int loginRet(String name, String pass) {
        // Goes straight to the server, not through the SDK's http thread. getLoginUrl does not use
        // its context, so null is accepted. Any network or parse error fails the test.
        try (InputStream in = new URL(DWUtil.getLoginUrl(null, name, pass)).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(body).getInt("ret");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
