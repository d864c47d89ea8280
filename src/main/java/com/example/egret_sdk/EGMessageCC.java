/*
 * Carries messages between the Egret game script and native code. A message is a function name,
 * the string form of an enumMessFunCom constant, optionally followed by EGComUtil.sp and a value.
 * init stores the activity and the player and registers messFunSendNative as the inbound channel;
 * readMess splits incoming text and dispatches on the name, and sendMess joins name and value and
 * sends them through messFunSendJs. One lazily created instance is shared by all callers, and
 * sendMess does nothing until init has run.
 */
package com.example.egret_sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWUserObj;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.ad.AdApiCC;
import com.example.egret_sdk.egdsp.EGDspCC;
import com.example.egret_sdk.util.EGComUtil;
import com.example.egret_sdk.util.EGFlatSdkCC;
import com.ycbjie.dsp.DspCC;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class EGMessageCC {
    public static EGMessageCC instance;


    /**
     * These interface names must match the ones the game script registers and calls.
     */
    private static String messFunSendJs="messFunSendJs";
    private static String messFunSendNative="messFunSendNative";
    private Activity activity;
    private EgretNativeAndroid nativeAndroid;
    private final String TAG = "EGMessageCC";


    /**
     * Creates the shared instance on first use, without any locking.
     */
    public static EGMessageCC ins(){
        if(instance==null){
            instance = new EGMessageCC();
        }
        return instance;
    }

    public void init(final Activity activity , final EgretNativeAndroid nativeAndroid){
        this.activity = activity;
        this.nativeAndroid = nativeAndroid;
        listenEgret();
    }

    private void listenEgret(){
        Log.i(TAG, "listenEgret");
        nativeAndroid.setExternalInterface(messFunSendNative, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                readMess(message);
            }
        });
    }


    /**
     * For example, sendMess("tips","hi") sends "tips" + sp + "hi", and a null value sends just
     * "tips"; an empty value still appends the separator.
     */
    public void sendMess(String fun , String val){
        String mess="";
        if(val!=null){
            mess = fun+EGComUtil.sp +val  ;
        }else{
            mess = fun ;
        }
        if(nativeAndroid==null ){
            return;
        }
        EGComUtil.log("发送_"+mess);
        nativeAndroid.callExternalInterface(messFunSendJs, mess);
    }

    private void readMess(String message){
        EGComUtil.log("接收_"+message);
        // String.split reads sp as a regular expression and drops trailing empty pieces, so the
        // handlers that read arr[1] or arr[2] need those values to be present and non-empty.
        String[] arr = message.split(EGComUtil.sp);
        String fun = arr[0];
        if(fun.equals(""+enumMessFunCom.nativeInfo)){
            // The reply joins these fields with sp2 in a fixed order, and the game reads them by
            // position, so any insertion or reordering must be matched on the script side.
            ins().sendMess(""+enumMessFunCom.nativeInfo,EGComUtil.groupSendStr(EGComUtil.sp2,
                    EGLaunchActivity.GAME_ID,
                    EGLaunchActivity.APP_ID,
                    EGLaunchActivity.APP_KEY,
                    DWUtil.resIp,
                    DWUtil.gServerIp,
                    DWUtil.gserverPort,
                    EGLaunchActivity.PACKAGE_NAME,
                    DWUtil.loginData.user_id,
                    DWUserObj.s_curUserName,
                    DWUtil.setting ,
                    DWUtil.onLineVersion,
                    DWUtil.s_versionName,
                    DWUtil.s_deviceUuid,
                    DWUtil.wxToken,
                    DWUtil.wxOpenid,
                    "0",
                    DWUtil.onLineversionName ,
                    DWUtil.dspType ,
                    DWUtil.dspTypeTest ,

                    DWUtil.h5gameId,
                    DWUtil.s_gameName

                    ));
        }else if(fun.equals(""+enumMessFunCom.exit)){
            DWActivityCon.getInstance().onKeyDown(EGMainActivity.instance);
        }else if(fun.equals(""+enumMessFunCom.toaster)){
            DWUtil.showToast(activity,arr[1],Toast.LENGTH_LONG);
        }else if(fun.equals(""+enumMessFunCom.playVideo)){
        }else if(fun.equals(""+enumMessFunCom.onPlaySp)){
            // arr[1] must be a decimal integer; any other text throws NumberFormatException inside
            // the callback.
            AdApiCC.ins().playAd(EGMainActivity.instance,Integer.parseInt(arr[1]),AdApiCC.adTypeSp,null);
        }else if(fun.equals(""+enumMessFunCom.onPlayHf)){
            playHf();
        }else if(fun.equals(""+enumMessFunCom.onHideHf)){
            // INVISIBLE keeps the banner's space in the layout; playHf makes it visible again.
            FrameLayout layout = EGMainActivity.instance.findViewById(R.id.bannerConGame);
            layout.setVisibility(View.INVISIBLE);
        }else if(fun.equals(""+enumMessFunCom.onPlayCp)){
            playCp();
        }else if(fun.equals(""+enumMessFunCom.openliulanqi)){
            DWUtil.openLiulanqi(EGMainActivity.instance,arr[1]);
        }else if(fun.equals(""+enumMessFunCom.openUrl)){
            // A third field of "1" opens the variant without a banner; any other value opens the
            // normal page with a banner.
            if(arr[2].equals("1")){
                Intent intent = new Intent(EGMainActivity.instance, EGWebviewHangActivity.class);
                intent.putExtra("url", arr[1]);
                EGMainActivity.instance.startActivity(intent);
            }else {
                Intent intent = new Intent(EGMainActivity.instance, EGWebviewActivity.class);
                intent.putExtra("url", arr[1]);
                EGMainActivity.instance.startActivity(intent);
            }
        }else if(fun.equals(""+enumMessFunCom.gamePackter)){

        }else if(fun.equals(""+enumMessFunCom.copyText)){
            DWUtil.copyText(arr[1],EGMainActivity.instance);
        }else if(fun.equals(""+enumMessFunCom.getCopyText)){
            String str = DWUtil.getCopyText(EGMainActivity.instance);
            // When the clipboard returns null, no reply is sent, so the game gets no answer.
            if(str!=null){
                ins().sendMess(""+enumMessFunCom.getCopyText,str);
            }
        }else if(fun.equals(""+enumMessFunCom.shimingFlag)){
            String isShiming="0";
            if(EGFlatSdkCC.isShiMing){
                isShiming="1";
            }
            ins().sendMess(""+enumMessFunCom.shimingFlag,isShiming);
        }else if(fun.equals(""+enumMessFunCom.openShiming)){
            EGFlatSdkCC.ins().shimingrenzheng();
        }else if(fun.equals(""+enumMessFunCom.dspData)){
            DspCC.setData(arr[1]);
        }else if(fun.equals(""+enumMessFunCom.openDsp)){
            EGDspCC.getInstance().init();
        }else if(fun.equals(""+enumMessFunCom.closeDsp)){
            EGDspCC.getInstance().setShow(false);
        }else if(fun.equals(""+enumMessFunCom.test)){

        }

    }

    /**
     * Shows the banner container first and hides it with GONE when the banner setting is off, so
     * it stays shown only when ads are allowed. EGWebviewActivity.back also calls this to bring
     * the game's banner back.
     */
    public void playHf(){
        FrameLayout layout = EGMainActivity.instance.findViewById(R.id.bannerConGame);
        layout.setVisibility(View.VISIBLE);
        if(!DWUtil.getSetting(DWUtil.SETTING_HF)){
            layout.setVisibility(View.GONE);
            return;
        }
        AdApiCC.ins().playAd(EGMainActivity.instance,0,AdApiCC.adTypeHf,layout);
    }
    public void playCp(){
        AdApiCC.ins().playAd(EGMainActivity.instance,0,AdApiCC.adTypeCp,null);
    }
    /**
     * Both tip senders wrap the text in their own message names so the game can show the two kinds
     * differently.
     */
    public void sendEgretTips(String tips){
        EGComUtil.log("EGMessageCCsendEgretTips");
        ins().sendMess(""+enumMessFunCom.tips,tips);
    }

    public void sendEgretTipsWin(String tips){
        EGComUtil.log("EGMessageCCsendEgretTipsWin");
        ins().sendMess(""+enumMessFunCom.tipsWin,tips);
    }
}
