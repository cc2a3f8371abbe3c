package com.calsalio.device.logic.detail.bean;

import java.util.List;

/**
 * A house and its rooms.
 */
public class HousesEntity {
    private List<RoomsEntity> rooms;

    public List<RoomsEntity> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsEntity> rooms) {
        this.rooms = rooms;
    }
}
