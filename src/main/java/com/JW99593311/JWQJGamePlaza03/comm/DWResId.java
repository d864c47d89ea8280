/*
 * Looks up Android resource ids by type and name, using the package set by init when present and
 * otherwise the context's own package.
 */
package com.JW99593311.JWQJGamePlaza03.comm;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class DWResId {
    private static String s_packageName = null;

    public static void init(String packageName) {
        s_packageName = packageName;
    }

    public static int getResId(Context context, String type, String name) {
        String pkg = s_packageName != null ? s_packageName : context.getPackageName();
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
