/*
 * Keeps a package name in one static field, set through init.
 */
package com.example.egret_sdk.util;

/**
 * 记录资源所在的包名
 */
public class EGResId {
    public static String packageName;

    public static void init(String packageName) {
        EGResId.packageName = packageName;
    }
}
