/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here).
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
