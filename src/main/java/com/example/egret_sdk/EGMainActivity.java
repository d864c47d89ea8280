/*
 * Hosts the Egret game runtime in this activity and connects it to the ad, short-video and
 * real-name SDKs. onCreate builds the EgretNativeAndroid player, configures it, starts it from a
 * local index page and mounts its root view in the layout. It then adds three hidden short-video
 * fragments and hands the player to EGMessageCC, so each SDK callback is passed on to the game as
 * a message. The static instance is set early because the other classes in this package reach the
 * activity through it. The lifecycle methods pause and resume the runtime together with the
 * analytics agent.
 */
package com.example.egret_sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ad.AdApiCC;
import com.ad.AdToEgCallBack;
import com.example.egret_sdk.egdsp.EGDspCC;
import com.example.egret_sdk.util.EGComUtil;
import com.example.egret_sdk.util.EGFlatSdkCC;
import com.example.egret_sdk.util.EGResId;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ycbjie.dsp.DspCC;
import com.ycbjie.dsp.DspToEgCallBack;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class EGMainActivity extends AppCompatActivity {
    private final String TAG = "MainActivity-----";

    public EgretNativeAndroid nativeAndroid;
    /**
     * Holds the most recently created activity; EGMessageCC, EGWebViewCC and the web page screens
     * reach the main window and its views through this field.
     */
    public static EGMainActivity instance;
    public static boolean isShowFps = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWActivityCon.getInstance().addActivity(this);
        EGResId.init(this.getPackageName());
        instance = this;


        this.nativeAndroid = new EgretNativeAndroid(this);

        // A failed check or a failed initialize returns before setContentView, so no layout is
        // shown; onPause and onResume still call nativeAndroid afterwards.
        if (!nativeAndroid.checkGlEsVersion()) {
            DWUtil.showToast(this,"This device does not support OpenGL ES 2.0.",Toast.LENGTH_LONG);
            return;
        }

        this.nativeAndroid.config.showFPS = isShowFps;
        this.nativeAndroid.config.fpsLogTime = 30;
        this.nativeAndroid.config.disableNativeRender = false;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 0;
        this.nativeAndroid.config.preloadPath = EGLaunchActivity.PROLOAD_PATH;


        // Registers the echo handler before initialize loads the game page.
        setExternalInterfaces();

        if (!this.nativeAndroid.initialize("http://native/index.html")) {
            DWUtil.showToast(this,"Initialize native failed.",Toast.LENGTH_LONG);
            return;
        }

        setContentView(R.layout.eg_activity_dsp);

        // The runtime's root frame goes into egretGameFrame; the same layout holds dspFragmentCon,
        // used below, and bannerConGame, used by EGMessageCC for banners.
        FrameLayout layout = findViewById(R.id.egretGameFrame);
        layout.addView(this.nativeAndroid.getRootFrameLayout());

        //短视频碎片, 隐藏着等EGDspCC切换
        EGDspCC dsp = EGDspCC.getInstance();
        // All three fragments are added and hidden in one transaction, so none is visible until
        // EGDspCC shows one.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.dspFragmentCon, dsp.frame0).hide(dsp.frame0)
                .add(R.id.dspFragmentCon, dsp.frame1).hide(dsp.frame1)
                .add(R.id.dspFragmentCon, dsp.frame2).hide(dsp.frame2)
                .commit();

        UMConfigure.init(this, DWUtil.umKey, EGLaunchActivity.APP_ID, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);


        // Runs before the SDK callbacks are registered because those callbacks call sendMess,
        // which returns silently while no player is set.
        EGMessageCC.ins().init(this, nativeAndroid);


        AdApiCC.ins().init(EGMainActivity.instance);
        // Maps each ad event to the matching game message with no value; other type values are
        // ignored.
        AdApiCC.setAdToEgCallBack(new AdToEgCallBack() {
            public void run(int type) {
                switch (type) {
                    case AdToEgCallBack.spReward:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.onReward, null);
                        break;
                    case AdToEgCallBack.spClose:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.onSpClose, null);
                        break;
                    case AdToEgCallBack.spFail:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.onSpFail, null);
                        break;
                    case AdToEgCallBack.spStart:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.onStartPlaySp, null);
                        break;
                }
            }
        });

        DspCC.mainActivity = this;
        // Codes 1 to 4 become game messages that carry val as their value; any other code is
        // dropped.
        DspCC.dspToEgCallBack = new DspToEgCallBack() {
            public void run(int code, String val) {
                switch (code) {
                    case 1:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.changeType, val);
                        break;
                    case 2:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.changeTypes, val);
                        break;
                    case 3:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.openCsp, val);
                        break;
                    case 4:
                        EGMessageCC.ins().sendMess("" + enumMessFunCom.closeCsp, val);
                        break;
                }
            }
        };

        // When the real-name setting is on, the flat SDK is started; otherwise the flag is set to
        // true, so a shimingFlag query from the game answers "1".
        if(DWUtil.getSetting(DWUtil.SETTING_SHIMING)){
            EGFlatSdkCC.ins().init(EGMainActivity.instance);
        }else{
            EGFlatSdkCC.isShiMing = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        MobclickAgent.onResume(this);
    }

    private void setExternalInterfaces() {
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                String msg = "Native get message: " + message;
                Log.d(TAG, msg);
                // Sends the received text straight back to the game with a prefix added.
                nativeAndroid.callExternalInterface("sendToJS", msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the in-window web overlay is open, every key, including back, is consumed, so the
        // overlay can only be closed with its own button.
        if(EGWebViewCC.ins().isOpen){
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The game is told about the back press first, and then the flat SDK is asked to exit.
            EGMessageCC.ins().sendMess("" + enumMessFunCom.back, "");
            EGFlatSdkCC.ins().exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the bar settings on each focus change, because the system can show the bars
        // again, for example after a dialog.
        EGComUtil.NavigationBarStatusBar(this, true);
    }
}
