// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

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
        load(adSlot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(adSlot);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        load(adSlot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, adSlot)));
    }

    private void loadExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        load(adSlot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // adCount is ignored here: the list always holds exactly one ad, whereas the Pangle
            // SDK can return up to the requested number of ads.
            ads.add(new TTNativeExpressAd(context, adSlot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** On the main thread: an error before init or without a code id, else the answer. */
    private static void load(AdSlot adSlot, BiConsumer<Integer, String> onError, Runnable answer) {
        // No network request is made: the answer comes on the next turn of the main loop, with the
        // same placeholder ad whatever the slot's size or load type.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInitialized()) {
                onError.accept(ERROR_NOT_INIT, "sdk not init");
            } else if (isEmpty(adSlot.codeId)) {
                onError.accept(ERROR_CODE_ID, "codeId is empty");
            } else {
                answer.run();
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
