/*
 * Holds an untyped vipInfo, a Config with defaultpaytype and payTypeList, and a list of Vip
 * levels, each with its own PriceData and RightData lists.
 */
package com.alralin.body;

import java.util.List;

public class VipTabBody {

    public Object vipInfo;
    public Config config;
    public List<Vip> vipList;

    public static class Config {

        public String defaultpaytype;
        public List<String> payTypeList;
    }

    public static class Vip {

        public int level;
        /**
         * Defaults to false, so no level counts as checked until a caller sets one.
         */
        public boolean isCheck;
        public String name;
        public String icon;
        public String image;
        public String intro;
        public String label;
        public List<PriceData> pricedata;
        public List<RightData> rightdata;

        public static class PriceData{

            public String days;
            public String title;
            public String subtext;
            public String price;
            public String unit;
        }

        public static class RightData {

            public String image;
            public String text;
            public String intro;

        }
    }
}
