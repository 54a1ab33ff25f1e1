package com.bytedance.applog;

/** Stand-in for the analytics SDK's log sink. */
public interface ILogger {
    void log(String msg, Throwable t);
}
