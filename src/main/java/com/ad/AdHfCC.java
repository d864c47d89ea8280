/*
 * Shows one banner ad at a time inside a FrameLayout the caller supplies. show first calls close
 * to empty the previous container and destroy the old banner. It then creates a new
 * UnifiedBannerView, adds it with cached layout params and starts loading. The SDK callbacks below
 * only write log lines.
 */
package com.ad;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.widget.FrameLayout;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class AdHfCC implements UnifiedBannerADListener {
    public static AdHfCC instance;
    private final String TAG="AdHfCC----";
    public static AdHfCC ins() {
        if (instance == null)instance = new AdHfCC();
        return instance;
    }

    UnifiedBannerView bv;
    public FrameLayout adContainerView;
    private Activity activity;

    public void close(){
        // Before the first show there is no container and no banner, so there is nothing to tear
        // down.
        if(this.adContainerView==null) return;
        this.adContainerView.removeAllViews();
        if(bv!=null){
            bv.destroy();
            bv=null;
        }
    }

    public void show(Activity activity, FrameLayout adContainerView) {
        close();
        // The activity must be stored first, because the first call to
        // getUnifiedBannerLayoutParams reads its display size.
        this.activity=activity;
        this.adContainerView=adContainerView;
        bv=new UnifiedBannerView(activity, DWUtil.gdtHfId, this);
        adContainerView.addView(bv,getUnifiedBannerLayoutParams());
        bv.loadAD();
    }
    private FrameLayout.LayoutParams layoutP;

    // Full screen width, height at a 6.4:1 banner ratio
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // The params are computed once from the first activity's screen width and reused
        // afterwards. Example: a width of 1080 gives Math.round(1080/6.4f) = Math.round(168.75) =
        // 169.
        if(layoutP!=null){
            return layoutP;
        }
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        layoutP= new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x/6.4f));
        return layoutP;
    }



    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG,"横幅加载错误 "+"___"+adError.getErrorCode()+"___"+adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        Log.d(TAG,TAG+" ------ 横幅加载成功 onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.d(TAG,TAG+" ------ onADExposure");

    }

    @Override
    public void onADClosed() {
        Log.d(TAG,TAG+" ------ onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.d(TAG,TAG+" ------ onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.d(TAG,TAG+" ------ onADLeftApplication");
    }
}
