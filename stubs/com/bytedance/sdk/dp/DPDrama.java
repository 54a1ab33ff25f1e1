package com.bytedance.sdk.dp;

import java.util.List;

/** Stand-in for the drama SDK's drama record (read from /dramas.json). */
public class DPDrama {
    public long id;
    public String title;
    public int total;
    public int index;
    public int status;
    public String coverImage;
    public String type;
    public String desc;
    /** The catalog's flags ("hot", "top", "recommend"). */
    List<String> flags = List.of();
}
