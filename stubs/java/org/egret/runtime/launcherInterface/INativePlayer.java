// Stand-in for the Egret native runtime (not served here): lets the app's code run; no engine.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    public interface INativeInterface {
        void callback(String message);
    }
}
