/*
 * Holds one money String and a select flag that stays false until set.
 */
package com.alralin.body;

public class XjTxBody {

    public String money;
    public boolean select;
}
