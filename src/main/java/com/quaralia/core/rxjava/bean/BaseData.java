package com.quaralia.core.rxjava.bean;

/**
 * The server's reply envelope: {"status":{"code":1,"text":""},"custom":...}. Code 1 (or 200) means success, and
 * custom then carries the data.
 */
public class BaseData<T> {

    public Status status;
    public T custom;

    public static class Status {
        public int code;
        public String text;
    }

    public boolean isSuccess() {
        return status != null && (status.code == 1 || status.code == 200);
    }
}
