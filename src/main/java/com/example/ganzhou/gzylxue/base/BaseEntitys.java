package com.example.ganzhou.gzylxue.base;

/**
 * The server's reply: {"statusCode":0,"info":"...","data":...}. Any statusCode but 0 is a failure
 * whose info is shown to the user.
 */
public class BaseEntitys<T> {
    private int statusCode;
    private String info;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
