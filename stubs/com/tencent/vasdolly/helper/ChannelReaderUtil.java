package com.tencent.vasdolly.helper;

import android.content.Context;
import java.util.zip.ZipFile;

/** Stand-in for the channel reader: the channel is the installed package's zip comment ("channel=NAME" or NAME). */
public final class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (ZipFile z = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String c = z.getComment();
            if (c == null || c.trim().isEmpty()) return null;
            c = c.trim();
            return c.startsWith("channel=") ? c.substring(8) : c;
        } catch (Exception e) {
            return null;
        }
    }
}
