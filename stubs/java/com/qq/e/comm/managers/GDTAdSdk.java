// Stand-in for Tencent GDT ads (not served here): an ad service; serves a plain placeholder ad.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    /** The app id given to the last init, or null before it. */
    public static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
