/*
 * A has_more flag plus ContentData items, each holding question, answer, course_title and a
 * List<String> of options.
 */
package com.alralin.body;

import java.util.List;

public class DtBody{

    public boolean has_more;
    public List<ContentData> lists;

    public static class ContentData{
        public int id;
        public String question;
        public String answer;
        public String course_title;
        public List<String> options;
    }
}
