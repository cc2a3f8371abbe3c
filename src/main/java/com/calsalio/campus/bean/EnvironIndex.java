/*
 * Serializable classroom environment snapshot holding public readings and a date accessor.
 */
package com.calsalio.campus.bean;

import com.calsalio.campus.utils.EasyDateUtils;

import java.io.Serializable;
import java.util.Date;

public class EnvironIndex implements Serializable {
    public String schoolName;
    public String className;
    public String dataTime;         //报警时间
    public int classRoomHealthIndex;  //室内空气指数

    //'室内PM2.5',
    public double classRoomPm25;

    //'室内CO2',
    public double classRoomCo2;

    //'室内温度',
    public double classRoomTemperature;

    //'室内湿度',
    public double classRoomHumidity;

    //'室外PM2.5',
    public double cityPm25;

    private Date createDate;

    /**
     * Parses dataTime on every call through the UTC parser with the pattern "yyyy-MM-dd HH:mm:ss",
     * for example "2016-03-10 08:30:00". Any exception from the parse turns into a null return.
     */
    public Date getCreateDate() {
        try {
            return EasyDateUtils.parseDateUTC(dataTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return null;
        }
    }
}
