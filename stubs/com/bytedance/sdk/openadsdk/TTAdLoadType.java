// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

/** How an ad request is meant to be used. */
public enum TTAdLoadType {
    LOAD
}
