/*
 * Runs Tencent YSDK guest login with anti-addiction handling. init keeps the activity both
 * directly and through a weak reference, then calls shimingrenzheng at once and again two seconds
 * later on the UI thread. shimingrenzheng initialises YSDK, registers one UserCallback as both
 * user and anti-addiction listener, logs in as guest and signals game start. A successful login
 * sets the static isShiMing flag. Anti-addiction notices with ret 0 reach executeInstruction,
 * which shows a dialog or a web popup by type, uses a static flag to keep only one open at a time,
 * and reports the action to YSDK.
 */
package com.example.egret_sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.example.egret_sdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.ref.WeakReference;

public class EGFlatSdkCC {

    private final String TAG = "EGFlatSdkCC----";
    /**
     * Set by init and read by OnLoginNotify through the singleton; null before init.
     */
    public Activity activity;

    public Thread thread;

    public static boolean isShiMing = false ;// 是否为实名用户

    public static EGFlatSdkCC instance;
    public static EGFlatSdkCC ins() {
        if (instance == null) {
            instance = new EGFlatSdkCC();
        }
        return instance;
    }

    //////////////////////////////////////////////////////////////////
    public void init(final Activity activity) {
        this.activity = activity;

        // executeInstruction is static and reaches the activity only through this reference, so
        // init must run first. get returns null once the activity is collected.
        sActivityRef = new WeakReference<>(activity);

        shimingrenzheng();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    // An interrupted sleep returns without the second login.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    return ;
                }

                // The repeat call runs on the activity's UI thread, not on this worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ins().shimingrenzheng();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }
    public void shimingrenzheng(){

        YSDKApi.init();
        // A new callback object is created on each call, including the delayed repeat.
        final UserCallback callback = new UserCallback();//腾讯sdk回调函数

        YSDKApi.setUserListener(callback);
        YSDKApi.setAntiAddictListener(callback);//防沉迷回调

        //调用匿名登录
        YSDKApi.login(ePlatform.Guest);
        //通知进入游戏界面
        YSDKApi.setAntiAddictGameStart();
    }

    class UserCallback implements UserListener, AntiAddictListener {
        /**
         * Delay in milliseconds for the runnable posted after a successful login.
         */
        private static final long JUMP_MAIN_ACTIVITY_DELAY = 2000;

        /**
         * 用户登录结果回调
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            //调用YSDKApi的login系统会回调此函数
            if (ret.ret == 0) {/**< 用户登录成功*/
                Log.d(TAG, "aaaaaaaaaaaaaaaaaa111");
                // This is the only assignment of isShiMing in this class, and nothing here sets it
                // back to false.
                isShiMing = true;
                // Posts through the singleton's strong activity field, not the weak reference.
                ins().activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, JUMP_MAIN_ACTIVITY_DELAY);
            } else {
                Log.d(TAG, "aaaaaaaaaaaaaaaaaa222");
                Log.d(TAG, "OnLoginNotify " + ret.toString());
            }
        }

        /**
         * 用户游戏时长的回调
         *
         **/
        @Override
        public void onTimeLimitNotify(final AntiAddictRet ret) {
            Log.d(TAG, "ggggggg111111111");
            // Only ret 0 is acted on; other results just leave the log marker above.
            if (ret.ret == 0) {
                Log.d(TAG, "ggggggg2222222");
                executeInstruction(ret);
            }
        }
        /**
         * 防沉迷登录回调
         */
        @Override
        public void onLoginLimitNotify(final AntiAddictRet ret) {
            Log.d(TAG, "ggggggg333333");
            if (ret.ret == 0) {
                Log.d(TAG, "ggggggg444444");
                executeInstruction(ret);
            }
        }
        @Override
        public void OnRelationNotify(UserRelationRet arg0) {

        }
        @Override
        public void OnWakeupNotify(WakeupRet arg0) {

        }
    }

    //////////////////////////////////////////////////////////////////
    public static boolean mAntiAddictExecuteState = false;
    public static WeakReference<Activity> sActivityRef;

    public static void executeInstruction(final AntiAddictRet ret) { // 执行防沉迷指令
        // Copied to a final local so the close-button listener below can read it after this method
        // returns.
        final int modal = ret.modal;
        // Types 1 and 2 both show an undismissable dialog whose button exits the app; they differ
        // only in whether the flag is cleared before or after extiApp. Type 3 shows a web popup
        // that exits only when modal is 1, and other types do nothing.
        switch (ret.type) {
            case 1: { // 立即下线
                // The flag is set before anything is shown and cleared only by the button
                // handlers. Instructions that arrive meanwhile are dropped, not queued.
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    // The weak reference must still hold the activity for the builder.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sActivityRef.get());
                    alertDialogBuilder.setTitle(ret.title);
                    alertDialogBuilder.setMessage(ret.content);
                    alertDialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ins().extiApp();
                            changeExecuteState(false);
                        }
                    });
                    // The back key and outside taps cannot close it, so only the button clears the
                    // flag.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                    // Reported with the current wall-clock time right after showing, not when the
                    // button is pressed.
                    YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
                }
            }
            break;
            case 2: { // 显示对话框
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sActivityRef.get());
                    alertDialogBuilder.setTitle(ret.title);
                    alertDialogBuilder.setMessage(ret.content);
                    alertDialogBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            changeExecuteState(false);
                            ins().extiApp();
                        }
                    });
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                    YSDKApi.reportAntiAddictExecute(ret,System.currentTimeMillis());
                }
            }
            break;
            case 3: { // 显示网页
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    //游戏为自己弹出网页
                    LayoutInflater inflater = LayoutInflater.from(sActivityRef.get());
                    // Inflated with no parent, so the popup size comes from the PopupWindow
                    // constructor: 1000 by 1000 pixels.
                    View popwindow = inflater.inflate(R.layout.pop_window_web_layout, null);
                    WebView webView = popwindow.findViewById(R.id.pop_window_webview);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient keeps link navigation inside this WebView, with
                    // JavaScript enabled above.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(ret.url);
                    final PopupWindow popupWindow = new PopupWindow(popwindow, 1000, 1000);
                    popupWindow.setTouchable(true);
                    // Touches outside the popup do not close it; only the close button does.
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    Button closeBtn = popwindow.findViewById(R.id.pop_window_close);
                    closeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // modal 1 exits the app on close, while any other value only hides the
                            // popup.
                            if (modal == 1) {
                                ins().extiApp();
                            }
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(popwindow,Gravity.CENTER,0,0);

                    //上报用户行为
                    long executeTime = System.currentTimeMillis();
                    YSDKApi.reportAntiAddictExecute(ret, executeTime);
                }
            }
            break;
            default:
                break;
        }

    }

    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    public void extiApp(){
        // Delegates the exit to the DWActivityCon singleton.
        DWActivityCon.getInstance().exit();
    }
//////////////////////////////////////////////////////////////////


    public void exitApp(){

    }

    //////////////////////////////////////////////////////////////////
    public static final int adTypeCp = 1;
    public static final int adTypeSp = 2;
    public static final int adTypeHf = 3;
    //////////////////////////////////////////////////////////////////
}
