/*
 * Variant of the web page screen with no banner: it hides bannerConGame2 and resets the WebView's
 * margins to zero, and EGMessageCC opens it when openUrl's third field is "1".
 */
package com.example.egret_sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class EGWebviewHangActivity extends EGWebviewActivity {
    public static EGWebviewHangActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the field is already assigned while the base setup runs.
        instance = this;
        super.onCreate(savedInstanceState);
    }
    @Override
    public void openHf(){
        FrameLayout layout = this.findViewById(R.id.bannerConGame2);
        layout.setVisibility(View.INVISIBLE);
        // The cast requires the WebView's parent in eg_activity_webview to be a RelativeLayout;
        // web is already set because the base onCreate finds it before calling openHf.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) web.getLayoutParams();
        params.setMargins(0,0,0,0);
        web.setLayoutParams(params);
    }
}
