/*
 * Callback the game registers to hear that a logged-in user was logged out.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

public interface DWLogoutCallback {
    // 登出回调
    public void run();
}
