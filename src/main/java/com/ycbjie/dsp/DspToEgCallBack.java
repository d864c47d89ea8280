package com.ycbjie.dsp;

/**
 * 短视频界面通知游戏: 1 切换大类, 2 切换小类, 3 打开播放器, 4 关闭播放器
 */
public interface DspToEgCallBack {
    /**
     * Held in DspCC.dspToEgCallBack.
     */
    void run(int code, String val);
}
