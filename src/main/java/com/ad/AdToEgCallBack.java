/*
 * Codes the reward video ad sends through AdApiCC.adToEgCallBack.
 */
package com.ad;

public interface AdToEgCallBack {
    int spReward=1;
    int spClose=2;
    int spFail=3;
    int spStart=4;

    void run(int code);
}
