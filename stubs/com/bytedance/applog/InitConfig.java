package com.bytedance.applog;

/** Stand-in for the analytics SDK's init options. */
public class InitConfig {
    private UriConfig uriConfig;
    private boolean abEnable;
    private boolean autoStart;

    /**
     * appId, channel and setLogger's logger are dropped here, while the real InitConfig keeps
     * them.
     */
    public InitConfig(String appId, String channel) {
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public void setUriConfig(UriConfig c) {
        uriConfig = c;
    }

    public void setLogger(ILogger logger) {
    }

    public boolean isAbEnable() {
        return abEnable;
    }

    public void setAbEnable(boolean v) {
        abEnable = v;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean v) {
        autoStart = v;
    }
}
