/*
 * Base fragment with two empty hooks that subclasses override to reload data and release video.
 */
package com.ycbjie.dsp;

import androidx.fragment.app.Fragment;

/**
 * 短视频碎片的基类: 切换时重新加载数据, 切走时释放视频
 */
public class FragmentBase extends Fragment {
    public void initData() {
    }

    public void releaseVideoView() {
    }
}
