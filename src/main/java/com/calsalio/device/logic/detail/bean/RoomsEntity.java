package com.calsalio.device.logic.detail.bean;

/**
 * A room; a device's roomId names the room it is in.
 */
public class RoomsEntity {
    private int roomId;
    private String roomName;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
