/*
 * Holds one page of a paged list: current_page, per_page (a String), has_more and the items in
 * data. Each DramaData ties its own id and user_id to a nested Video that carries a second id,
 * text fields, counters and int-typed is_ fields.
 */
package com.alralin.body;

import java.util.List;

public class DramaBody {

    public int current_page;
    public String per_page;
    public boolean has_more;
    public List<DramaData> data;

    public static class DramaData {

        public int id;
        public String video_id;
        public int user_id;
        public Video video;
        /**
         * A long here, while Video.createtime is a String, so the two timestamps must be read
         * differently.
         */
        public long createtime;

        /**
         * Boxed Boolean, so it stays null until set; unboxing it in a condition while null throws
         * NullPointerException.
         */
        public Boolean isEdit;
        public int chapter_id;

        public static class Video {

            public int id;
            public String name;
            public String cover_image;
            public String cover_image_text;
            public String description;
            public String source;
            public String third_id;
            public String tag;
            public String is_recommend;
            public String is_recommend_text;
            public String status;
            public String status_text;
            public String total;
            public String price;
            public String vip_price;
            public String createuser;
            public String weigh;
            /**
             * The is_ fields are ints, not booleans, so callers compare them with numbers.
             */
            public int is_collection;
            public int is_like;
            public int like_num;
            public int collection_num;
            public int unlock_num;
            public String createtime;
            public int category_id;
            public int chasing_num;
            public int user_draw_num;
            public int ad_unlock_num;
            public int is_chasing;
            public int free_num;
            public String flag_text;
            public String chase;
            /**
             * Boxed Integers in a list that stays null unless filled.
             */
            public List<Integer> user_draw_lists;
        }
    }
}
