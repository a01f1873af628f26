// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK entry: init stores the config, start answers on the main thread. */
public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile TTAdConfig sConfig;
    private static final TTAdManager sManager = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Only the config is stored, and the context is ignored, unlike the Pangle SDK, which sets
     * itself up here.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sConfig == null) {
                    callback.fail(4000, "sdk not init");
                } else {
                    callback.success();
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    static boolean isInitialized() {
        return sConfig != null;
    }
}
