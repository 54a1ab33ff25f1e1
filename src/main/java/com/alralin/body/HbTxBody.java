/*
 * Holds one HbTxAdapter row: scale, a numeric String it parses, play_level and select.
 */
package com.alralin.body;

public class HbTxBody{

    public int id;
    public String scale;
    public int play_level;
    public boolean select;
}
