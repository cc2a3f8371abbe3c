package com.calsalio.campus.bean;

import com.calsalio.campus.utils.EasyDateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Each *Abnormal field is a code where 1 means normal. The is...Exception checks treat every other
 * value as exceptional, including an unset 0.
 */
public class HomeHealthInfo implements Serializable {
    public String studentName; //学生姓名 'studentName',

    public int sex;   //性别
    public int age;   //年龄
    public double height;  //身高 'height',
    public double weight;  //体重 'weight',
    public double temperature; //体温 'temperature',
    public int bmiAbnormal;  //bmiAbnormal:(1:正常范围;2:过高;3:过低;)
    public int healthGrowthIndex;  //健康成长指数 'healthGrowthIndex',

    /**
     * These two durations start as "——" instead of null and keep that value until one is assigned.
     */
    public String moonSleepDuration = "——";  //睡眠时长--月
    public String nightSleepDuration = "——"; //睡眠时长--夜

    public int sleepAbnormal;    //睡眠健康程度(1:正常;2:过少;3:偏多;4:不足;)
    public int heartRate;   //心率 'heartRate',
    public int heartAbnormal;    //心率健康程度(1:正常;2:过高;3:过低;)
    public double leftVision;   //视力
    public double rightVision;  //视力(右眼)
    public int visionAbnormal;    //视力健康程度(1:正常;2:近视;3:重度近视;)
    public int obesityIndex;   //肥胖指数 : 'obesityIndex',

    public int stepNums;   //当日步数 : 'stepNums',
    public int tempAbnormal;    //体温健康程度(1:正常;2:高烧;3:超高;)
    public int water;    //今日饮水 : 'water',
    public String dataTime;   //等级时间

    public String sleepTime;    //入睡时间 :sleepTime 'sleepTime'
    public String sleepName;  //1:优 2:良 3:中 4:差
    public int sleepQuality;  //凌晨1:优 2:良 3:中 4:差
    public String sleepQualityName; // 凌晨名称小于6:00

    public boolean isEyeException() {
        return 1 != visionAbnormal;
    }
    public boolean isHeartException() {
        return 1 != heartAbnormal;
    }

    public boolean isTemperatureExcetpion() {
        return 1 != tempAbnormal;
    }

    public String getSleepName() {
        return sleepName;
    }

    public void setSleepName(String sleepName) {
        this.sleepName = sleepName;
    }

    private Date createDate;

    /**
     * Parses dataTime as yyyy-MM-dd HH:mm:ss on each call. Any exception returns null.
     */
    public Date getCreateDate() {
        try {
            return EasyDateUtils.parseDateUTC(dataTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            return null;
        }
    }
}
