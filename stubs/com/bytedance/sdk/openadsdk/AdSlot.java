package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad SDK's ad request (nothing is kept). */
public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String v) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType v) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
