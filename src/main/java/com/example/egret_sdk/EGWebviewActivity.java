/*
 * Shows the page named by the "url" extra in a full-screen WebView, with back and reload buttons
 * and a banner ad. EGMessageCC starts it for openUrl. Going back finishes it, restores the game's
 * banner through EGMessageCC.playHf and sends closeH5Game to the game. Subclasses override openHf
 * to change how the banner is handled.
 */
package com.example.egret_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.ad.AdApiCC;
import com.example.egret_sdk.util.EGComUtil;
import com.example.egret_sdk.util.EGResId;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EGWebviewActivity extends Activity {
    /**
     * Every onCreate assigns this field, including the subclass's, so once any page has opened,
     * the first branch of the back handlers handles both variants.
     */
    public static EGWebviewActivity instance;

    public WebView web;
    private Button web_buttonBack ;
    private Button web_btn_shua_xin ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("axxxxxxxxxxxxxxxx","aa");
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.eg_activity_webview);
        EGResId.init(this.getPackageName());
        DWActivityCon.getInstance().addActivity(this);
        instance = this;

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        web = this.findViewById(R.id.web);
        web_buttonBack = this.findViewById(R.id.web_buttonBack);
        web_btn_shua_xin = this.findViewById(R.id.web_btn_shua_xin);

        WebSettings mSettings = web.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDomStorageEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setBuiltInZoomControls(true);
        mSettings.setSupportZoom(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Called after web is found, so an override can use it, and before the page loads.
        openHf();


        web_buttonBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {


                if(EGWebviewActivity.instance!=null){
                    EGWebviewActivity.instance.back();
                }else if(EGWebviewHangActivity.instance!=null){
                    EGWebviewHangActivity.instance.back();
                }
            }
        });

        web_btn_shua_xin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reload loads the URL given at start, not the page the user has navigated to.
                web.loadUrl(url);
            }
        });


        try{
            // On API 16 and above the setting is called directly; on older versions it is looked
            // up by reflection, and failures are only logged.
            if(Build.VERSION.SDK_INT >= 16){
                web.getSettings().setAllowUniversalAccessFromFileURLs(false);
            } else{
                Method m;
                try {
                    m = web.getSettings().getClass().getMethod( "setAllowUniversalAccessFromFileURLs", new Class[] {boolean.class});
                    if(m!=null){
                            m.invoke(web.getSettings(), false);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        web.loadUrl(url);
    }
    public void openHf(){
        FrameLayout layout = this.findViewById(R.id.bannerConGame2);
        layout.setVisibility(View.VISIBLE);
        AdApiCC.ins().playAd(this,0,AdApiCC.adTypeHf,layout);
    }




    @Override
    protected void onDestroy() {
        web.stopLoading();
        web.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The page is reloaded each time the activity leaves the foreground, and then the WebView
        // is paused.
        web.reload();
        web.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        web.onResume();
        super.onResume();
    }

    /**
     * After finishing, playHf acts on EGMainActivity's banner container, so the game's banner
     * shows again; the game is then told that the page is closed.
     */
    public void back(){
        EGWebviewActivity.this.finish();
        EGMessageCC.ins().playHf();
        EGMessageCC.ins().sendMess(""+ enumMessFunCom.closeH5Game,"");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(EGWebviewActivity.instance!=null){
                EGWebviewActivity.instance.back();
            }else if(EGWebviewHangActivity.instance!=null){
                EGWebviewHangActivity.instance.back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        EGComUtil.NavigationBarStatusBar(this , true);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
