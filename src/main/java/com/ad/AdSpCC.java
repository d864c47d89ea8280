/*
 * Loads a reward video by building a new RewardVideoAD on every load call. The activity is kept so
 * the ad can be shown from onADLoad. Exposure, reward, close and error each send one
 * AdToEgCallBack code. Because these calls have no null check, adToEgCallBack must be set before
 * load is called.
 */
package com.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;
import java.util.Map;

/**
 * Reward video ad; shows as soon as it loads and forwards start, reward, close and failure codes
 * to adToEgCallBack, and its close to adToDspCallBack when one is set.
 */
public class AdSpCC implements RewardVideoADListener, AdapterView.OnItemSelectedListener {
    public static AdSpCC instance;
    private final String TAG="adSpCC----";
    private Activity activity;
    private boolean isLoad;
    private RewardVideoAD rewardVideoAD;
    public static AdSpCC ins(){
        if (instance == null) instance = new AdSpCC();
        return instance;
    }
    public boolean isShowFalse=false;


    public void load(Activity activity){
        this.activity=activity;
        // A new object is built on each call, so every load uses the activity passed in and resets
        // isLoad.
        rewardVideoAD = new RewardVideoAD(activity, DWUtil.gdtSpId,this);
        isLoad=false;
        rewardVideoAD.loadAD();
    }


    /**
     * 激励视频广告加载完成，广告素材加载到内存的回调,可在此回调后调用广告展示
     */
    @Override
    public void onADLoad() {
        // The ad is shown on the activity stored by the most recent load.
        rewardVideoAD.showAD(activity);
        Log.d(TAG, "load ad success ! " + "expireTime = " + rewardVideoAD.isValid()
                + "-----eCPM = " + rewardVideoAD.getECPM() + " , eCPMLevel = " + rewardVideoAD.getECPMLevel());
    }
    @Override
    public void onADShow() {
        Log.d(TAG,"onADShow");
    }
    @Override
    public void onADClose() {
        Log.d(TAG,"onADClose");
        // adToEgCallBack gets spClose (2) unconditionally, while the short-video callback is
        // optional and gets closeSp (1).
        AdApiCC.adToEgCallBack.run(AdToEgCallBack.spClose);
        if (AdApiCC.adToDspCallBack != null) {
            AdApiCC.adToDspCallBack.run(AdToDspCallBack.closeSp);
        }
    }

    @Override

    public void onReward(Map<String, Object> map) {
        Log.d(TAG,"onRewardxxxx");
        // spReward (1) is sent every time the SDK reports a reward; the map contents are not read.
        AdApiCC.adToEgCallBack.run(AdToEgCallBack.spReward);
    }

    @Override
    public void onError(AdError adError) {
        Log.d(TAG,"-----onError-----"+String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
        // An error sends spFail (3) and nothing else, so no close code follows from this path.
        AdApiCC.adToEgCallBack.run(AdToEgCallBack.spFail);

    }
    @Override
    public void onVideoCached() {
        Log.d(TAG,"onVideoCached");
    }
    @Override
    public void onADExpose() {
        // spStart (4) is sent on exposure, not from onADShow.
        AdApiCC.adToEgCallBack.run(AdToEgCallBack.spStart);
        Log.d(TAG,"onADExpose");
    }
    @Override
    public void onADClick() {
        Log.d(TAG,"onADClick-----");
    }
    @Override
    public void onVideoComplete() {
        Log.d(TAG,"onVideoComplete");
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        Log.d(TAG,"onItemSelected");
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Log.d(TAG,"onNothingSelected");
    }


}
