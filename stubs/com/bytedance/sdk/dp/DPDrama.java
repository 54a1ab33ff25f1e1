package com.bytedance.sdk.dp;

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
}
