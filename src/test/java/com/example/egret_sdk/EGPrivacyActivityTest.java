/*
 * Drives the privacy-consent screen under Robolectric against a GameServer that each test starts
 * on port 0 and stops afterwards. Each test builds the screen from AppHarness.launchIntent. It
 * then checks the stored flag "is_privacy_local_data" and the next activity started. Agreeing
 * stores "1" and starts EGLaunchActivity, and declining first asks for confirmation in a dialog. A
 * flag already stored as "1" forwards the user without any tap.
 */
package com.example.egret_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EGPrivacyActivityTest {
    private GameServer server;

    @Before
    public void setUp() {
        // Statics left by earlier tests in the same JVM are cleared before the server and the
        // activity are created.
        AppHarness.reset();
        // Port 0 lets the system pick a free port, and server.address() then reports the bound
        // address that the intent carries as SERVER_IP.
        server = GameServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EGPrivacyActivity open() {
        return Robolectric.buildActivity(EGPrivacyActivity.class, AppHarness.launchIntent(server)).setup().get();
    }

    @Test
    public void agreeSavesConsentAndOpensLaunch() {
        EGPrivacyActivity privacy = open();
        // Creating the screen has copied the intent's SERVER_IP extra into the static
        // EGLaunchActivity.SERVER_IP.
        assertEquals(server.address(), EGLaunchActivity.SERVER_IP);
        privacy.findViewById(R.id.btn_tongyi).performClick();
        assertEquals("1", DWUtil.readLocalData(privacy, "is_privacy_local_data"));
        assertEquals(EGLaunchActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeAsksAndItsAgreeOpensLaunch() {
        EGPrivacyActivity privacy = open();
        privacy.findViewById(R.id.btn_bu_tongyi).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不同意将退出游戏，你确定吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Declining by itself neither stores consent nor starts another screen; only the dialog's
        // positive button does both.
        assertEquals("", DWUtil.readLocalData(privacy, "is_privacy_local_data"));
        assertNull(shadowOf(privacy).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive click posted, before the flag and the
        // started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", DWUtil.readLocalData(privacy, "is_privacy_local_data"));
        assertEquals(EGLaunchActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserIsForwardedAfterThreeSeconds() {
        DWUtil.saveLocalData(org.robolectric.RuntimeEnvironment.getApplication(), "is_privacy_local_data", "1");
        // The start time is taken before open(), so the measured delay includes creating the
        // screen; waitFor allows up to 6000 ms for a forward that must come no sooner than 3000
        // ms.
        long start = System.currentTimeMillis();
        EGPrivacyActivity privacy = open();
        // A one-element array lets the lambda keep the intent it finds, because locals captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = shadowOf(privacy).getNextStartedActivity()) != null, 6000);
        assertEquals(EGLaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(true, System.currentTimeMillis() - start >= 3000);
    }
}
