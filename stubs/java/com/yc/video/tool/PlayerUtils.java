// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.tool;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PlayerUtils {

    public static void removeViewFormParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
