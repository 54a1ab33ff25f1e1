/*
 * Holds a money amount as a String and an int status.
 */
package com.alralin.body;

public class MoneyBody{

    public String money;
    public int status;
}
