/*
 * Offers a static init entry point that takes an Activity.
 */
package com.example.egret_sdk.util;

import android.app.Activity;

public class EGLocationUtil {
    public static void init(Activity act) {
    }
}
