/*
 * Holds one page of a paged list, like DramaBody, but each DramaData carries the video fields
 * directly, plus a Category and a TTNativeExpressAd field with a showAd flag for attaching an ad
 * object to an entry.
 */
package com.alralin.body;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class DramaBody2 {

    public int current_page;
    public String per_page;
    public boolean has_more;
    public List<DramaData> data;

    public static class DramaData {

        public int id;
        /**
         * A String that DramaAdapter parses with Long.valueOf when a card is clicked, so it must
         * hold a whole number.
         */
        public String third_id;
        public int category_id;
        public String createuser;
        public String createtime;
        public String chase;
        public int is_chasing;
        public String cover_image;
        public String cover_image_text;
        public String description;
        public String source;
        public String tag;
        public String is_recommend;
        public String is_recommend_text;
        public String status;
        public String status_text;
        /**
         * A String that DramaAdapter shows with a fixed suffix; a null value shows as "null".
         */
        public String total;
        public String price;
        public String vip_price;
        public int unlock_num;
        public String weigh;
        public String name;
        public int is_collection;
        public int is_like;
        public int like_num;
        public int collection_num;
        public int chasing_num;
        public int user_draw_num;
        public int ad_unlock_num;
        public int free_num;
        public String flag_text;
        public Category category_info;
        /**
         * ad and showAd are separate plain fields, and nothing here keeps them in step.
         */
        public TTNativeExpressAd ad;

        public boolean showAd;

        public static class Category {

            public int id;
            public String name;
        }
    }
}
