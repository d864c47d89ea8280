/*
 * Front door for the ad classes. init starts the GDT SDK and keeps the activity. playAd hands off
 * by type to the interstitial, reward video or banner singleton. The static callbacks hold the
 * listeners those singletons call back into. The instance is created lazily by ins() with no
 * locking.
 */
package com.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.qq.e.comm.managers.GDTAdSdk;

import java.lang.ref.WeakReference;

public class AdApiCC {

    public static AdApiCC instance;
    public Activity activity;
    public Thread thread;
    public static WeakReference<Activity> sActivityRef;
    public static boolean mAntiAddictExecuteState;
    private final String TAG="AdGlobalCC----";
    public static AdToEgCallBack adToEgCallBack;
    public static AdToDspCallBack adToDspCallBack;

    public static final int adTypeCp=1;
    public static final int adTypeSp=2;
    public static final int adTypeHf=3;



    public static AdApiCC ins(){
        if (instance==null) instance=new AdApiCC();
        return instance;
    }

    public void init(Activity activity){
        GDTAdSdk.init(activity, DWUtil.gdtId);
        this.activity=activity;
    }

    public static void setAdToEgCallBack(AdToEgCallBack adToEgCallBack){
        AdApiCC.adToEgCallBack= adToEgCallBack;
    }
    /**
     * Set by the short-video player before it plays an ad; the ads report their close to it.
     */
    public static void setAdToDspCallBack(AdToDspCallBack adToDspCallBack){
        AdApiCC.adToDspCallBack= adToDspCallBack;
    }





    /**
     * Any type other than 1, 2 or 3 does nothing. level is not read here, and frameLayout matters
     * only for the banner type.
     */
    public void playAd(Activity activity,int level,int adType, FrameLayout frameLayout) {
        thread = null;
        if (adType==adTypeCp){
            AdCpCC.ins().load(activity);
        }else  if (adType==adTypeSp){
            AdSpCC.ins().load(activity);
        }else  if (adType==adTypeHf){
            AdHfCC.ins().show(activity,frameLayout);
        }
    }


    public void exitApp(){
    }



}
