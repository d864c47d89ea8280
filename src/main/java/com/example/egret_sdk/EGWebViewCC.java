/*
 * Shows a web overlay inside EGMainActivity's window. On first use it builds a WebView, a
 * full-size container added to the activity's content and a back button; open attaches the WebView
 * and button and loads a URL, and close detaches them. isOpen is read by EGMainActivity.onKeyDown,
 * which consumes keys while the overlay is open. Everything here uses EGMainActivity.instance, so
 * that activity must already be created.
 */
package com.example.egret_sdk;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class EGWebViewCC {
    public static EGWebViewCC instance;

    public static EGWebViewCC ins(){
        if(instance==null){
            instance = new EGWebViewCC();
        }
        return instance;
    }

    WebView mWebView ;
    ViewGroup container ;
    RelativeLayout.LayoutParams viewParam ;
    ImageButton btnBack;

    public boolean isOpen=false;
    int page = 1;
    public void init(){

        mWebView = new WebView(EGMainActivity.instance);


        WebSettings mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);

        mSettings.setDomStorageEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(
                new WebViewClient(){

                }
        );
         mSettings.setDefaultTextEncodingName("utf-8");
         container = new FrameLayout(EGMainActivity.instance);
        viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(viewParam);


        btnBack = new ImageButton(EGMainActivity.instance);

        LinearLayout.LayoutParams btnParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParam.setMargins(0,0,0,0);
        btnBack.setLayoutParams(btnParam);
        btnBack.setBackgroundResource(R.drawable.eg_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            };});

        // The container is added to the content only once and stays there empty between uses.
        EGMainActivity.instance.addContentView(container,viewParam);
    }

    public void open(String url){
        // A null container means init has not run yet, so the first open builds everything.
        if(container ==null){
            init();
        }
        // Both views are attached again on each open; close must run in between, because adding a
        // view that already has a parent throws IllegalStateException.
        container.addView(mWebView);
        container.addView(btnBack);
        mWebView.loadUrl(url);
        isOpen = true;
    }

    public void close(){
        // Detaching the views lets the next open add them again; the same WebView object is kept
        // and reused.
        container.removeAllViews();
        mWebView.removeAllViews();
        isOpen = false;
    }
}
