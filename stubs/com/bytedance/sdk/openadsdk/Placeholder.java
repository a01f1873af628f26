// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Builds the placeholder ad view: the code id on a solid background, with a small close control. */
final class Placeholder {

    private Placeholder() {
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static FrameLayout view(Context context, String codeId, String closeText, View.OnClickListener onClose,
                            int widthPx, int heightPx) {
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        root.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));

        TextView label = new TextView(context);
        label.setText(codeId);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        label.setGravity(Gravity.CENTER);
        int pad = dp(context, 24);
        label.setPadding(pad, pad, pad, pad);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                heightPx == FrameLayout.LayoutParams.WRAP_CONTENT
                        ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setTextSize(12);
        close.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        close.setPadding(dp(context, 8), dp(context, 2), dp(context, 8), dp(context, 2));
        close.setOnClickListener(onClose);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(0, dp(context, 4), dp(context, 4), 0);
        root.addView(close, closeParams);
        return root;
    }
}
