package com.renravel.zrsq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        try {
            show(main);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity privacy = Robolectric.buildActivity(com.example.egret_sdk.EGPrivacyActivity.class, next).setup().get();
            show(privacy);
        } finally {
            server.stop();
        }
    }

    static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println(indent + "web page: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
