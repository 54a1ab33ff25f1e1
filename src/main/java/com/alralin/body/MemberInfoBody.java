/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.alralin.body;

public class MemberInfoBody {


}
