package com.ad;

/**
 * Codes for a second listener; AdApiCC never stores one.
 */
public interface AdToDspCallBack {
    int closeSp=1;
    int closeCp=2;
    void run(int code);
}
