package com.calsalio.device.logic.detail.bean;

import java.util.List;

/**
 * An entry of /v1/user/room/list: a family's houses.
 */
public class RoomBean {
    private List<HousesEntity> houses;

    public List<HousesEntity> getHouses() {
        return houses;
    }

    public void setHouses(List<HousesEntity> houses) {
        this.houses = houses;
    }
}
