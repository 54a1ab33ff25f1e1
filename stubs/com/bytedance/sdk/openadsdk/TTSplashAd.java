package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for a splash ad: a plain view that times out 500 ms after its listener is set. */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;

    TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        TTAdNative.post(() -> l.onAdShow(view, 0), 0);
        TTAdNative.post(l::onAdTimeOver, 500);
    }
}
