// Stand-in for the Pangle ad SDK: serves no real ads; it hands out plain placeholder ads that show their code id.
package com.bytedance.sdk.openadsdk;

/** One ad request: code id, count, and the express view size in dp (0 height = as tall as it needs). */
public final class AdSlot {
    final String codeId;
    final int adCount;
    final int expressViewWidth;
    final int expressViewHeight;
    final TTAdLoadType adLoadType;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        expressViewWidth = b.expressViewWidth;
        expressViewHeight = b.expressViewHeight;
        adLoadType = b.adLoadType;
    }

    public static final class Builder {
        private String codeId;
        private int adCount = 1;
        private int expressViewWidth;
        private int expressViewHeight;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(int widthDp, int heightDp) {
            this.expressViewWidth = widthDp;
            this.expressViewHeight = heightDp;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
