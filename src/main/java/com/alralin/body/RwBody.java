/*
 * Holds one record keyed by daily_task_id and date: status and draw_status, each with its text
 * form, finish_num against task_num, an award String and the nested Task.
 */
package com.alralin.body;

public class RwBody{

    public int id;
    public int user_id;
    public int daily_task_id;
    public String date;
    public int status;
    public String status_text;
    public int draw_status;
    public String draw_status_text;
    public String receivetime_text;
    public Task task;
    public String award;
    public int finish_num;
    public int task_num;


    public static class Task {

        public int id;
        public String title;
        public int type;
        public String image;
        public int num;
        public int sort;
        /**
         * min_num and max_num are Strings, while num is an int.
         */
        public String min_num;
        public String max_num;
    }
}
