/*
 * Walks the full start path and prints it rather than asserting most values. The path runs from
 * MainActivity through the privacy screen and the launch screen, with its two storage-permission
 * dialogs, to the game screen. The server listens on the port taken from the server_ip string,
 * because the app's settings point there. next() follows each started intent and builds the
 * expected activity, failing when none or another one was started. show() and print() dump the
 * visible text and web page URLs of a window's view tree.
 */
package com.renravel.zrsq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.example.egret_sdk.EGLaunchActivity;
import com.example.egret_sdk.EGMainActivity;
import com.example.egret_sdk.EGPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/**
 * The README's start command: MainActivity under Robolectric (the host here), with the server
 * stand-in listening on the port of the server_ip setting; prints each screen it reaches.
 * Not part of `mvn test` (its name matches no test pattern); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        AppHarness.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String serverIp = main.getString(R.string.server_ip);
        GameServer server = GameServer.start(Integer.parseInt(serverIp.substring(serverIp.indexOf(':') + 1)));
        // The finally block stops the server even when a step throws, which frees the fixed port
        // for the next run.
        try {
            show(main);
            Activity privacy = next(main, EGPrivacyActivity.class);
            System.out.println("-- tap 同意");
            privacy.findViewById(com.example.egret_sdk.R.id.btn_tongyi).performClick();
            Activity launch = next(privacy, EGLaunchActivity.class);
            for (int i = 0; i < 2; i++) { // write, then read storage
                Dialog ask = ShadowDialog.getLatestDialog();
                show(ask);
                System.out.println("-- tap 好的, allow storage");
                ((AlertDialog) ask).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Idling runs the click's work, so the permission request exists before it is
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
                System.out.println("   " + request.requestedPermissions[0]);
                // Robolectric only records the request, so the grant is delivered by calling
                // onRequestPermissionsResult directly with PERMISSION_GRANTED.
                launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // The launch screen finishing marks the end of its work; the lines after it print the
            // update progress, the guest name that logged in and the game file path.
            AppHarness.waitFor(() -> launch.isFinishing(), 30000);
            show(launch);
            System.out.println("   update: " + ((TextView) launch.findViewById(com.example.egret_sdk.R.id.text_progress_pro)).getText()
                    + " " + ((TextView) launch.findViewById(com.example.egret_sdk.R.id.text_progress_size)).getText());
            System.out.println("-- guest account " + DWUserObj.s_curUserName + " logged in, game files in " + EGLaunchActivity.PROLOAD_PATH);
            // The cast holds because next() has already checked that the started class is
            // EGMainActivity.
            EGMainActivity game = (EGMainActivity) next(launch, EGMainActivity.class);
            System.out.println("   Egret runtime: " + game.nativeAndroid.url + ", preloadPath " + game.nativeAndroid.config.preloadPath);
        } finally {
            server.stop();
        }
    }

    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent and one for another class both fail, naming the screen that did not
        // open the expected one.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not open " + expected.getSimpleName());
        }
        // setup() takes the activity through create, start and resume, so its views exist for
        // show() and for the next step.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        show(activity);
        return activity;
    }

    static void show(Dialog dialog) {
        System.out.println("== dialog");
        print(dialog.getWindow().getDecorView(), "   ");
    }

    static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
    }

    static void print(View view, String indent) {
        // Returning on an invisible view also skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are printed with the same indent, so the output is flat rather than nested.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
