/*
 * Loads interstitial ads through one UnifiedInterstitialAD that is kept and reused. load stores
 * the activity, creates the ad object and registers itself as media listener on the first call
 * only, then asks it to load. The SDK drives everything after that through the listener methods
 * here. Every callback other than onRenderSuccess and onADClosed only writes a log line.
 */
package com.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.CompoundButton;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * Interstitial ad; shows itself as soon as rendering succeeds, reports its close to
 * adToDspCallBack when one is set, and otherwise only logs events.
 */
public class AdCpCC implements UnifiedInterstitialADListener, CompoundButton.OnCheckedChangeListener, UnifiedInterstitialMediaListener {
    public static AdCpCC instance;
    private final String TAG="AdCpCC----";

    private UnifiedInterstitialAD iad;

    private Activity activity;

    public static AdCpCC ins() {
        if (instance == null)instance = new AdCpCC();
        return instance;
    }

    public void load(Activity activity) {
        this.activity=activity;
        // The ad object is bound to the activity passed to the first load; later loads update the
        // stored activity but keep this object.
        if (iad == null) {
            iad = new UnifiedInterstitialAD(this.activity, DWUtil.gdtCpId, this);
            iad.setMediaListener(this);
        }
        iad.loadAD();
    }


    @Override
    public void onADReceive() {
        Log.d(TAG,"onADReceive");
    }


    @Override
    public void onNoAD(AdError error) {
        // A missing ad is only logged, so neither callback hears about this load.
        Log.d(TAG,"-----onNoAD-----"+String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADOpened() {
        Log.d(TAG," ------ onADOpened");
    }

    @Override
    public void onADExposure() {
        Log.d(TAG," ------ onADExposure");
    }
    @Override
    public void onADClicked() {
        Log.d(TAG," ------ onADClicked");
    }
    @Override
    public void onADLeftApplication() {
        Log.d(TAG," ------ onADLeftApplication");
    }

    @Override
    public void onADClosed() {
        Log.d(TAG," ------ onADClosed");
        // The callback is optional here; closeCp (2) tells it that the interstitial, not the
        // reward video, closed.
        if (AdApiCC.adToDspCallBack != null) {
            AdApiCC.adToDspCallBack.run(AdToDspCallBack.closeCp);
        }
    }

    @Override
    public void onRenderSuccess() {
        iad.show();
        Log.d(TAG,"onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        // A render failure leaves the ad unshown and sends no callback.
        Log.d(TAG,"onRenderFail");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Log.d(TAG," ------ onCheckedChanged");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG," ------ onVideoCached");
    }

    @Override
    public void onVideoInit() {
        Log.d(TAG,"onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        Log.d(TAG,"onVideoLoading");
    }

    @Override
    public void onVideoReady(long l) {
        Log.d(TAG,"onVideoReady");
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG,"onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG,"onVideoPause");
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG,"onVideoComplete");
    }

    @Override
    public void onVideoError(AdError adError) {
        Log.d(TAG,"onVideoError");
    }

    @Override
    public void onVideoPageOpen() {
        Log.d(TAG,"onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose() {
        Log.d(TAG,"onVideoPageClose");
    }
}
