package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the drama content SDK's entry point; its catalog is the class path file /dramas.json. */
public final class DPSdk {
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private static volatile boolean started;
    static Context app;
    private static final IDPWidgetFactory FACTORY = new Factory();

    public static void start(Context context, StartListener l) {
        app = context.getApplicationContext();
        boolean ok = !Factory.all().isEmpty();
        post(() -> {
            started = ok;
            l.onStartComplete(ok, ok ? "ok" : "no catalog");
        }, 0);
    }

    /** The app's user, as the app hands it on. */
    static Long userId;
    static String userName, userAvatar;

    public static void setUserInfo(Long id, String name, String avatar) {
        userId = id;
        userName = name;
        userAvatar = avatar;
    }

    public static boolean isStartSuccess() {
        return started;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }

    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
