// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Loads ads: every load answers on the main thread with one placeholder ad, or an error. */
public final class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    private static final int ERROR_NOT_INIT = 4000;
    private static final int ERROR_CODE_ID = 40006;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        onMain(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(ERROR_NOT_INIT, "sdk not init");
            } else if (isEmpty(adSlot.codeId)) {
                listener.onError(ERROR_CODE_ID, "codeId is empty");
            } else {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        onMain(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(ERROR_NOT_INIT, "sdk not init");
            } else if (isEmpty(adSlot.codeId)) {
                listener.onError(ERROR_CODE_ID, "codeId is empty");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot));
            }
        });
    }

    private void loadExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        onMain(() -> {
            if (!TTAdSdk.isInitialized()) {
                listener.onError(ERROR_NOT_INIT, "sdk not init");
            } else if (isEmpty(adSlot.codeId)) {
                listener.onError(ERROR_CODE_ID, "codeId is empty");
            } else {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, adSlot));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
