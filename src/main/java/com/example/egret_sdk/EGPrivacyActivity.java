/*
 * Acts as the entry screen: it copies launch parameters from its intent into static fields of
 * EGLaunchActivity, shows a health notice for three seconds and asks once for privacy consent.
 * Consent is stored under the local key "is_privacy_local_data", and any non-empty value counts as
 * given. EGLaunchActivity is reached either after the delay, when consent is already stored, or
 * through the consent buttons.
 */
package com.example.egret_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.JW99593311.JWQJGamePlaza03.comm.DWActivityCon;
import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.util.EGComUtil;
import com.example.egret_sdk.util.EGResId;

public class EGPrivacyActivity extends Activity {
    public static EGPrivacyActivity instance;

    private LinearLayout mainLayer;
    private WebView web;
    private Button btn_bu_tongyi;
    private Button btn_tongyi;
    private RelativeLayout jiankang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent starterIntent = getIntent();
        // Later screens read these values from the statics, so they are copied before anything
        // else; a missing extra becomes null.
        EGLaunchActivity.IS_DEBUG_RES_IP = starterIntent.getStringExtra("IS_DEBUG_RES_IP");
        EGLaunchActivity.SERVER_IP = starterIntent.getStringExtra("SERVER_IP");

        EGLaunchActivity.GAME_ID = starterIntent.getStringExtra("GAME_ID");
        EGLaunchActivity.APP_ID = starterIntent.getStringExtra("APP_ID");
        EGLaunchActivity.APP_KEY = starterIntent.getStringExtra("APP_KEY");
        EGLaunchActivity.RES_GAME_ID = starterIntent.getStringExtra("RES_GAME_ID");


        setContentView(R.layout.eg_activity_privacy);
        EGResId.init(this.getPackageName());
        DWActivityCon.getInstance().addActivity(this);
        instance = this;
        btn_bu_tongyi = findViewById(R.id.btn_bu_tongyi);
        btn_tongyi = findViewById(R.id.btn_tongyi);
        mainLayer = findViewById(R.id.mainLayer);
        web = findViewById(R.id.web);
        this.jiankang = this.findViewById(R.id.jiankang);

        // Sleeps for 3000 ms on a background thread and then hides the notice on the UI thread; if
        // the sleep is interrupted, it returns without hiding the notice or moving on.
        Runnable waitTask = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                EGPrivacyActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jiankang.setVisibility(View.GONE);
                        String val = DWUtil.readLocalData(instance, "is_privacy_local_data");
                        // Reads the flag again at this point, so consent saved during the wait
                        // also leads to EGLaunchActivity.
                        if(!val.equals("")){
                            //判断是否已经同意了
                            Intent intent = new Intent(EGPrivacyActivity.this , EGLaunchActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        new Thread(waitTask).start();
        this.mainLayer.setVisibility(View.VISIBLE);

        // With consent already stored, the method returns before loading the policy page and
        // wiring the buttons, and only the timer moves on.
        String is_privacy_local_data = DWUtil.readLocalData(instance, "is_privacy_local_data");
        if(!is_privacy_local_data.equals("")){
            return;
        }

        this.web.loadUrl("http://game-portal.example/app_other.php/index/website/website_privacy");
        // Declining opens a confirmation dialog that either exits every tracked activity or
        // accepts the policy after all.
        btn_bu_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                builder.setTitle("温馨提示：");
                builder.setMessage("不同意将退出游戏，你确定吗？");
                builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DWActivityCon.getInstance().exit();
                    }
                });
                builder.setPositiveButton("同意协议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The flag is saved before the launch, so later runs skip the consent
                        // page.
                        DWUtil.saveLocalData(instance , "is_privacy_local_data" , "1");
                        EGComUtil.log("xxxxxxxxxxxxxxxxxxxxx2");
                        Intent intent = new Intent(EGPrivacyActivity.this , EGLaunchActivity.class);
                        instance.startActivity(intent);
                    }
                });
                builder.show();
            }
        });
        btn_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EGComUtil.log("xxxxxxxxxxxxxxxxxxxxx3");
                DWUtil.saveLocalData(instance , "is_privacy_local_data" , "1");
                Intent intent = new Intent(EGPrivacyActivity.this , EGLaunchActivity.class);
                instance.startActivity(intent);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to the shared activity controller and never reaches the default
            // handler.
            DWActivityCon.getInstance().onKeyDown(this);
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
