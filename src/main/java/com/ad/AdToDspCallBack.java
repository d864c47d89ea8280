package com.ad;

/**
 * Codes the reward video (closeSp) and interstitial (closeCp) send on close to the short-video
 * player, stored through AdApiCC.setAdToDspCallBack.
 */
public interface AdToDspCallBack {
    int closeSp=1;
    int closeCp=2;
    void run(int code);
}
