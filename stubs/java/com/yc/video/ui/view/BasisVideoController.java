// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BasisVideoController extends FrameLayout {
    public BasisVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(View view, boolean isDissociate) {
    }
}
