package com.calsalio.campus.bean;

/**
 * des:数据之间传递借口
 */
public class BaseEvent {
    public int eId;
    /**
     * The payload type depends on eId, and receivers cast it accordingly.
     */
    public Object date;
    public BaseEvent(int eId, Object date) {
        this.eId = eId;
        this.date = date;
    }
}
