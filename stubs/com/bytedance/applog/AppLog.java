package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/** Stand-in for the analytics SDK: keeps its config and a device id made once per install. */
public final class AppLog {
    private static Context app;
    private static InitConfig config;

    public static void init(Context context, InitConfig c) {
        app = context.getApplicationContext();
        config = c;
    }

    /** "" before init. */
    public static String getDid() {
        if (app == null) return "";
        SharedPreferences sp = app.getSharedPreferences("applog", Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        if (did == null) {
            did = UUID.randomUUID().toString();
            sp.edit().putString("did", did).apply();
        }
        return did;
    }
}
