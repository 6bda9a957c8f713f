/*
 * Stand-in for the Egret native runtime (an engine, not rebuilt here): the interface through
 * which the game calls into native code.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
