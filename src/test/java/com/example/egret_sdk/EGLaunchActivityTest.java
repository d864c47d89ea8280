/*
 * Runs EGLaunchActivity's startup under Robolectric against a local GameServer. The steps are a
 * storage-permission explanation dialog, the permission request and its outcome, then config fetch
 * and version check. After that come resource download into PROLOAD_PATH and an automatic guest or
 * saved-account login, before EGMainActivity starts. Static launch settings are written fresh in
 * setUp for every test. Tests that launch keep the activity in launched, so tearDown can wait for
 * that run to finish before stopping the server.
 */
package com.example.egret_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.renravel.zrsq.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class EGLaunchActivityTest {
    private GameServer server;
    private EGLaunchActivity launched;

    @Before
    public void setUp() {
        AppHarness.reset();
        server = GameServer.start(0);
        // what EGPrivacyActivity hands on from MainActivity's settings
        EGLaunchActivity.IS_DEBUG_RES_IP = "0";
        EGLaunchActivity.SERVER_IP = server.address();
        EGLaunchActivity.GAME_ID = "1001";
        EGLaunchActivity.APP_ID = "10001";
        EGLaunchActivity.APP_KEY = "dwsdk_test_app_key";
        EGLaunchActivity.RES_GAME_ID = "1001";
    }

    @After
    public void tearDown() {
        // a launch left going would log in against the next test's server: let it reach the game first
        if (launched != null) {
            AppHarness.waitFor(launched::isFinishing, 20000);
        }
        server.stop();
    }

    /**
     * Returns true if any recorded request path contains the fragment. It synchronizes on the list
     * because server threads may append to it while the test reads.
     */
    private boolean requested(String path) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(p -> p.contains(path));
        }
    }

    /**
     * Presses the negative button, which the tests treat as the dialog's OK. It then idles the
     * main looper so work posted by the click runs before the next check.
     */
    private void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds a fresh launch screen and checks that the storage explanation shows before any config
     * request, then confirms it. It answers the resulting WRITE_EXTERNAL_STORAGE request (code
     * 111) with the given results; an empty array acts like a cancelled request.
     */
    private EGLaunchActivity permissionAnswered(int... grant) {
        EGLaunchActivity launch = launched = Robolectric.buildActivity(EGLaunchActivity.class).setup().get();
        assertTrue(message(latestDialog()).contains("储存空间"));
        assertFalse(requested("get_config"));
        clickOk();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grant);
        return launch;
    }

    @Test
    public void grantedPermissionGoesOnToConfigAndVersionCheck() {
        // Once write access is granted, a second explanation leads to a READ_EXTERNAL_STORAGE
        // request. Config is still not fetched until that request is answered.
        EGLaunchActivity launch = permissionAnswered(PackageManager.PERMISSION_GRANTED);
        assertFalse(requested("get_config"));
        clickOk();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting read access stores is_permiss_1 = "1", the same flag runToGame presets to get
        // past the permission dialogs.
        assertEquals("1", DWUtil.readLocalData(launch, "is_permiss_1"));
        AppHarness.waitFor(() -> requested("GetVersion.php"), 10000);
        // m_isGetConfig becomes 1 once the config reply is applied, and resIp then matches the
        // server address.
        assertEquals(1, DWUtil.m_isGetConfig);
        assertEquals(server.address(), DWUtil.resIp);
    }

    @Test
    public void refusedPermissionIsExplainedThenConfigFetched() {
        EGLaunchActivity launch = permissionAnswered(PackageManager.PERMISSION_DENIED);
        // A refusal stores is_permiss_2 = "1" and shows a second dialog; config is fetched only
        // after that dialog is confirmed.
        assertEquals("1", DWUtil.readLocalData(launch, "is_permiss_2"));
        assertTrue(message(latestDialog()).contains("你已经拒绝了"));
        assertFalse(requested("get_config"));
        clickOk();
        AppHarness.waitFor(() -> DWUtil.m_isGetConfig == 1, 10000);
    }

    @Test
    public void aCancelledPermissionRequestIsTakenAsRefused() {
        permissionAnswered();
        assertTrue(message(latestDialog()).contains("你已经拒绝了"));
        clickOk();
    }

    /**
     * Presets the permission flag so the launch goes straight on to config, update and login. It
     * then waits up to 20 seconds for EGMainActivity to be started and the launch screen to
     * finish; the array hands the activity back to the caller.
     */
    private Intent runToGame(EGLaunchActivity[] launch) {
        DWUtil.saveLocalData(RuntimeEnvironment.getApplication(), "is_permiss_1", "1");
        launch[0] = Robolectric.buildActivity(EGLaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = shadowOf(launch[0]).getNextStartedActivity()) != null, 20000);
        assertEquals(EGMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(launch[0].isFinishing());
        return next[0];
    }

    @Test
    public void newUserGetsChangedFilesAndAGuestAccountThenTheGame() throws Exception {
        // A file in the game's local resource folder that the update must delete.
        File stale = new File(DWUtil.getPath(RuntimeEnvironment.getApplication()) + "/aaegretgamexxxxx1001/res/game_1.js");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), "old".getBytes());
        EGLaunchActivity[] launch = new EGLaunchActivity[1];
        runToGame(launch);

        File served = new File(GameServer.DEFAULT_BASE, "res/1001");
        // Each downloaded file must have the same contents as the served copy, including the
        // version and manifest lists.
        for (String name : new String[]{"res/game_2.js", "res/config_1.json", "index.html", "version.json", "manifest.json"}) {
            assertEquals(name, new String(Files.readAllBytes(new File(served, name).toPath())),
                    new String(Files.readAllBytes(new File(EGLaunchActivity.PROLOAD_PATH, name).toPath())));
        }
        assertFalse(stale.exists());
        // Only the two resource files count toward m_update_total_size, so the expected total is
        // the sum of their two lengths. The other three downloaded files are not counted.
        long changed = new File(served, "res/game_2.js").length() + new File(served, "res/config_1.json").length();
        assertEquals(changed, (long) EGLaunchActivity.m_update_total_size);
        assertEquals(100, ((ProgressBar) launch[0].findViewById(R.id.progressbar_update_assets)).getProgress());

        // With no saved account, the launch registers one and saves it as autoLoginAccount. It
        // then logs it in and puts it first in the saved-user list.
        String account = DWUtil.readLocalData(launch[0], "autoLoginAccount");
        assertNotEquals("", account);
        assertTrue(requested("sdkuser/register"));
        assertEquals(account, DWUserObj.s_curUserName);
        assertNotEquals("", DWUtil.loginData.session_id);
        assertEquals(account, DWUtil.getInstance().getUserDataList(launch[0]).get(0).userName);
    }

    @Test
    public void aFailedDownloadKeepsNoNewVersionListSoTheNextLaunchFetchesAgain() throws Exception {
        // Serves a version list that names res/game_2.js without providing the file, from a
        // temporary base holding only the copied config, so the download fails.
        File base = Files.createTempDirectory("res").toFile();
        Files.copy(new File(GameServer.DEFAULT_BASE, "config.properties").toPath(), new File(base, "config.properties").toPath());
        new File(base, "res/1001").mkdirs();
        Files.write(new File(base, "res/1001/version.json").toPath(), "{\"index\":\"res/game_2.js\"}".getBytes());
        server.stop();
        server = GameServer.start(0, base.getPath());
        EGLaunchActivity.SERVER_IP = server.address();
        runToGame(new EGLaunchActivity[1]);
        assertTrue(requested("res/1001/version.json"));
        // After the failure no version.json is written locally, so a later launch fetches the list
        // again.
        assertFalse(new File(EGLaunchActivity.PROLOAD_PATH, "version.json").exists());
    }

    @Test
    public void returningUserLogsInWithTheSavedAccount() {
        server.addAccount("player01", "pass1234", null);
        // Saved autoLogin credentials make the launch log in directly, with no register request.
        DWUtil.saveLocalData(RuntimeEnvironment.getApplication(), "autoLoginAccount", "player01");
        DWUtil.saveLocalData(RuntimeEnvironment.getApplication(), "autoLoginPass", "pass1234");
        runToGame(new EGLaunchActivity[1]);
        assertFalse(requested("sdkuser/register"));
        assertEquals("player01", DWUserObj.s_curUserName);
        assertNotEquals("", DWUtil.loginData.user_id);
    }
}
