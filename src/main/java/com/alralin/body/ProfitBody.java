/*
 * Holds one entry: id, title, begin and end texts, int max_money and status.
 */
package com.alralin.body;

public class ProfitBody{

    public int id;
    public String title;
    public String begin_text;
    public String end_text;
    public int max_money;
    public int status;
    public String status_text;
}
