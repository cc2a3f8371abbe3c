package com.calsalio.bind.logic.api.bind.bean;

/**
 * What a BindFactory scan is for: the product (data).
 */
public class BindBean<T> {
    private T data;

    public BindBean(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
