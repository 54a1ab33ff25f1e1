/*
 * Wraps one UserInfo: account ids, a token with expires_in and expiretime, cash_money and
 * redpacket_money as Strings, play_level, a VipTabBody.Vip and a NextPlayNeedInfo holding three
 * int counters.
 */
package com.alralin.body;

public class UserBody {

    public UserInfo userinfo;

    public static class UserInfo {

        public int id;
        public String username;
        public String nickname;
        public int score;
        public String avatar;
        public String token;
        public long expires_in;
        public long createtime;
        public long expiretime;
        public String cash_money;
        public String redpacket_money;
        public int play_level;
        /**
         * Typed Object, so its runtime type depends on what fills it; check it before casting.
         */
        public Object mobile;
        public VipTabBody.Vip vip_info;
        public NextPlayNeedInfo next_play_need_info;
        public int user_id;
        public int newuser_welf;
        public String newuser_welf_money;

        public static class NextPlayNeedInfo {

            public int need_num;
            public int level;
            public int num;
        }

    }
}
