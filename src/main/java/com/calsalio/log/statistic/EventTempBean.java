package com.calsalio.log.statistic;

/**
 * A started event: its id and the time onEventStart saw it, kept until onEventStop.
 */
public class EventTempBean {

    private String eventId;
    private long eventStartTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /** Milliseconds since the epoch. */
    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }
}
