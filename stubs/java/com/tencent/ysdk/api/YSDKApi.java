// Stand-in for Tencent YSDK (not served here): a sign-in and anti-addiction service; guest login only.
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

public class YSDKApi {

    /** Each AntiAddictRet passed to reportAntiAddictExecute, in order. */
    public static final List<AntiAddictRet> reported = new ArrayList<>();

    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;

    public static void init() {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    /** A guest login always succeeds here; answered on the main looper to the listener set now. */
    public static void login(ePlatform platform) {
        final UserListener listener = userListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    UserLoginRet ret = new UserLoginRet();
                    ret.ret = 0;
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void setAntiAddictGameStart() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long executeTime) {
        reported.add(ret);
    }
}
