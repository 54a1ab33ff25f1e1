package com.alralin.service_api.utils;

/**
 * The API envelope: code, msg and the payload in data.
 */
public class ResponseBodyUtil<T> {

    public int code;
    public String msg;
    public T data;
}
