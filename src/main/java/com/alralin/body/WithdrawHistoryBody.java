/*
 * Holds a list of History records, each with the amount as a String, a long createtime, and type
 * and status with their text forms.
 */
package com.alralin.body;

import java.util.List;

public class WithdrawHistoryBody {

    public List<History> data;

    public static class History {

        public int id;
        public int user_id;
        public String money;
        public long createtime;
        public String type;
        public int status;
        public String status_text;
        public String type_text;
    }
}
