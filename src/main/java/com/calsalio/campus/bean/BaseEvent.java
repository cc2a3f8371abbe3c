/*
 * Pairs an int event id with a payload of any type.
 */
package com.calsalio.campus.bean;

/**
 * des:数据之间传递借口
 */
public class BaseEvent<T> {
    public int eId;
    public T date;
    public BaseEvent(int eId, T date) {
        this.eId = eId;
        this.date = date;
    }
}
