/*
 * Plain holder pairing an int id with a name, no logic.
 */
package com.alralin.body;

public class CategoryBody {

    public int id;
    public String name;

}
