/*
 * Loads key/value pairs from the sdk_version.properties asset once into a process-wide instance
 * and serves them as a list of pairs or as typed lookups with caller-supplied defaults. inst
 * builds the single instance on its first call, and every getter then reads the same Properties
 * object through readKey.
 */
package com.alralin.common.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class SdkVersionUtils {
    /**
     * Created lazily by inst; the Context passed on the first call is the only one ever used to
     * read the asset.
     */
    private static SdkVersionUtils sTtProperties;
    private Properties mProperties = new Properties();
    private static final String mPropertiesPath = "sdk_version.properties";
    private static final String TAG = "TtProperties";

    /**
     * If the asset is missing or unreadable, the stack trace is printed and mProperties stays
     * empty, so every getter returns its default and getAllSdkVersions returns an empty list.
     */
    private SdkVersionUtils(Context context) {
        try (InputStream in = context.getAssets().open(mPropertiesPath)) {
            mProperties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SdkVersionUtils inst(Context context) {
        if (sTtProperties == null) {
            synchronized (SdkVersionUtils.class) {
                if (sTtProperties == null) {
                    sTtProperties = new SdkVersionUtils(context);
                }
            }
        }
        return sTtProperties;
    }

    /**
     * Pair order follows the Properties hash table, not the order of lines in the file.
     */
    public List<Pair<String,String>> getAllSdkVersions() {
        List<Pair<String,String>> list=new ArrayList<>();
        Enumeration<Object> e = mProperties.keys();
        while(e.hasMoreElements()){
            String k=(String)e.nextElement();
            String v=mProperties.getProperty(k);
            list.add(new Pair<>(k,v));
        }
        return list;
    }

    private Object readKey(String key) {
        Object obj = null;
        try {
            if (mProperties.containsKey(key)) {
                obj = mProperties.get(key);
            }
        } catch (Exception e) {
        }
        return obj;
    }

    public String getString(String key, String defaultValue) {
        Object obj = readKey(key);
        return !(obj instanceof String) ? defaultValue : (String) obj;
    }

    public int getInt(String key, int defaultValue) {
        Object obj = readKey(key);
        // Returns the stored object only when its runtime type is Integer; any other type or a
        // missing key yields defaultValue.
        return !(obj instanceof Integer) ? defaultValue : (Integer) obj;
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object obj = readKey(key);
        return !(obj instanceof Boolean) ? defaultValue : (Boolean) obj;
    }

    public Object get(String key) {
        return readKey(key);
    }

    private String getApkPath(Context context) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            result = appInfo.sourceDir;
        } catch (Throwable e) {
            // ignore;
        }
        return result;
    }
}
