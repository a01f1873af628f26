// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/** A banner or feed ad: render() makes its placeholder view and reports it to the interaction listener. */
public final class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private boolean shown;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** The placeholder never refreshes. */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored, and the dislike callback only ever gets onSelected from the close
     * control, never onShow or onCancel as in the Pangle SDK.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** The placeholder never downloads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        // Rendering always succeeds here, so onRenderFail is never called, unlike in the Pangle
        // SDK, where a render can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            View v = getView();
            float density = context.getResources().getDisplayMetrics().density;
            int widthPx = adSlot.expressViewWidth > 0
                    ? Placeholder.dp(context, adSlot.expressViewWidth)
                    : context.getResources().getDisplayMetrics().widthPixels;
            int heightSpec = adSlot.expressViewHeight > 0
                    ? View.MeasureSpec.makeMeasureSpec(Placeholder.dp(context, adSlot.expressViewHeight),
                    View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY), heightSpec);
            listener.onRenderSuccess(v, v.getMeasuredWidth() / density, v.getMeasuredHeight() / density);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
    }

    private View getView() {
        if (view != null) {
            return view;
        }
        int width = adSlot.expressViewWidth > 0
                ? Placeholder.dp(context, adSlot.expressViewWidth) : FrameLayout.LayoutParams.MATCH_PARENT;
        int height = adSlot.expressViewHeight > 0
                ? Placeholder.dp(context, adSlot.expressViewHeight) : FrameLayout.LayoutParams.WRAP_CONTENT;
        view = Placeholder.view(context, adSlot.codeId, "关闭", c -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "关闭", false);
            }
        }, width, height);
        // A click only reports onAdClicked and opens no landing page, unlike in the Pangle SDK.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
