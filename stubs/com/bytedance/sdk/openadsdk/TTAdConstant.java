// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

/** The constants that the app passes or compares. */
public final class TTAdConstant {
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_WIFI = 4;

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /** The placeholder ads open a landing page, never a download. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private TTAdConstant() {
    }

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
