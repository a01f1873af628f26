// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** A splash ad: its view shows for 3 seconds once on screen, or until "跳过" is pressed. */
public final class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private static final long SHOW_TIME_MS = 3000;

    private final Context context;
    private final AdSlot adSlot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOver = () -> end(false);
    private AdInteractionListener listener;
    private View view;
    private boolean shown;
    private boolean ended;

    TTSplashAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (view != null) {
            return view;
        }
        view = Placeholder.view(context, adSlot.codeId, "跳过", c -> end(true),
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A click only reports onAdClicked and opens no landing page, unlike in the Pangle SDK.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (ended) {
                    return;
                }
                if (!shown) {
                    shown = true;
                    if (listener != null) {
                        listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                    }
                }
                handler.postDelayed(timeOver, SHOW_TIME_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
        return view;
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(timeOver);
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
