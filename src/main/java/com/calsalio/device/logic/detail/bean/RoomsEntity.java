package com.calsalio.device.logic.detail.bean;

/**
 * A room; a device's roomId names the room it is in.
 */
public class RoomsEntity {
    private int roomId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
