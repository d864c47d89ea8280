// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BasisVideoController extends FrameLayout {
    /** The components given to addControlComponent, in order. */
    public final List<View> components = new ArrayList<>();

    public BasisVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(View view, boolean isDissociate) {
        components.add(view);
    }
}
