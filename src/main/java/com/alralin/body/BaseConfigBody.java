/*
 * Plain holder with no logic: kefu_online_url and a nested AndroidConfig whose seven fields, even
 * draw_min_money and privacy_checked, are all Strings.
 */
package com.alralin.body;

public class BaseConfigBody{

    public AndroidConfig android;
    public String kefu_online_url;
    public static class AndroidConfig {

        public String buy_rule;
        public String draw_min_money;
        public String pay_rule;
        public String play_time_sign;
        public String privacy_checked;
        public String withdraw_lists;
        public String withdraw_rule;

    }

}
