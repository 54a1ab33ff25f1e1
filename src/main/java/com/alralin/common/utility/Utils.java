/*
 * Formats a second count as a zero-padded minutes:seconds string, and caches the app's version
 * name, version code and label from PackageManager in static fields, falling back to fixed values
 * when the lookup fails.
 */
package com.alralin.common.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Utils {

    /**
     * For example, 125 seconds becomes min 2 and sec 5 and then "02:05"; minutes above 99 are
     * printed without truncation, so 6000 gives "100:00".
     */
    public static String second2MStr(long seconds)
    {
        long[]  minSec=second2MS(seconds);
        StringBuilder  s=new StringBuilder();
        if(minSec[0]>9)
        {
            s.append(minSec[0]).append(":");
        }else
        {
            s.append(0).append(minSec[0]).append(":");
        }
        if(minSec[1]>9)
        {
            s.append(minSec[1]);
        }else
        {
            s.append(0).append(minSec[1]);
        }

        return  s.toString();
    }
    // min:sec
    public static long[] second2MS(long seconds)
    {
        long sec=(seconds)%60;
        long min=seconds/60;
        return new long[]{min,sec};
    }

    private static String sVerName;
    private static String sAppName;
    private static int sVerCode;

    /**
     * Any failure, such as a missing package, is swallowed and leaves the cached fields as they
     * were, so callers fall back to their defaults.
     */
    private static void init(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            sVerName = info.versionName;
            sVerCode = info.versionCode;
            sAppName = info.applicationInfo.loadLabel(pm).toString();
        } catch (Throwable ignored) {
        }
    }

    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(sVerName)) {
            init(context);
        }
        return TextUtils.isEmpty(sVerName) ? "1.0" : sVerName;
    }

    public static int getVersionCode(Context context) {
        // Reloads while the version name is empty, so this returns 0 if the lookup never
        // succeeded.
        if (TextUtils.isEmpty(sVerName)) {
            init(context);
        }
        return sVerCode;
    }

    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(sAppName)) {
            init(context);
        }
        return TextUtils.isEmpty(sAppName) ? "dpdemo" : sAppName;
    }

    public static String getChannel(Context context) {
        return "local_test";
    }

}
