package com.alralin.body;

/**
 * Seven-day sign-in state: signed today, days in a row, and the reward of each day.
 */
public class SignBody {

    public boolean is_signin;
    public int successions;
    public String isfillup;
    public SignScore signinscore;

    public static class SignScore {

        public String s1;
        public String s2;
        public String s3;
        public String s4;
        public String s5;
        public String s6;
        public String s7;
        public String sn;
    }
}
