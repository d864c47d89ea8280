/*
 * Callback that DWApi.initCallback fires once the remote config has loaded.
 */
package com.JW99593311.JWQJGamePlaza03.activity;

public interface DwToEgCallback {
    public void run();
}
