/*
 * Collects static helpers for two-decimal rounding, display size, string-resource lookup, prefixed
 * logging through DWUtil, string joining and navigation-bar styling. Resource lookup depends on
 * EGLaunchActivity.instance being set. NavigationBarStatusBar first sets a transparent bar colour,
 * then applies system UI flags by API level. Both steps are skipped when
 * checkDeviceHasNavigationBar returns false.
 */
package com.example.egret_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.JW99593311.JWQJGamePlaza03.comm.DWUtil;
import com.example.egret_sdk.EGLaunchActivity;

public class EGComUtil {
    /**
     * Separator strings for callers of groupSendStr; sp has the same text as the literal that
     * EGNetUtil splits replies on.
     */
    public static String sp = "---";
    public static String sp2 = "___";

    //===============================================
    public static double formatDouble(double d) {
        // Math.round rounds halves up toward positive infinity. For example, -0.125 becomes -12.5,
        // rounds to -12 and returns -0.12, while 3.14159 returns 3.14.
        return ((double) Math.round(d * 100)) / 100;
    }

    //===============================================
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    //===============================================
    public static String getStringXml(int nameResID) {
        // Needs EGLaunchActivity.instance to be set before the call.
        return EGLaunchActivity.instance.getResources().getString(nameResID);
    }

    public static void log(String s){
        DWUtil.logs("androidlogxxx ++++++  " + s);
    }

    /**
     * Joins the values with _sp. An empty value keeps its place between its separators.
     */
    public static String groupSendStr(String _sp, String... strings){
        // With no strings the result is empty; ("_", "a", "b", "c") gives "a_b_c".
        String str = "";
        for(int i=0;i<strings.length;i++){
            if(i==0){
                str = strings[i];
            }else {
                str += _sp + strings[i];
            }
        }
        return str;
    }
    //===============================================
    public static void setNavigationColor(Activity act, int color) {
        // 修改底部Bar的颜色
        if (!checkDeviceHasNavigationBar(act)) {
            //没有虚拟按键不设置底部Bar颜色
            return;
        }
        // setNavigationBarColor exists from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            // 修改底部Bar的颜色
            act.getWindow().setNavigationBarColor(color);
        }
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        //既没有实体菜单键也没有返回键时视为有虚拟按键
        boolean hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey() & !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if(hasNavigationBar){
            return true;
        }
        return false;
    }

    public static void NavigationBarStatusBar(Activity context, boolean hasFocus) {

        setNavigationColor(context, Color.TRANSPARENT);

        if(!checkDeviceHasNavigationBar(context)){
            //没有虚拟按键不设置
            return;
        }

        // API 12 to 18 only hide the bar, and API 11 and below get no flags.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = context.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = context.getWindow().getDecorView();
            // Non-sticky IMMERSIVE brings the bar back after an edge swipe. The LAYOUT flags let
            // content draw behind the hidden bars.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    //===============================================
}
