/*
 * Holds one set of body and activity readings, each paired with a companion ...Add value and
 * stored as a String. The class has 22 private fields, each with one getter and one setter.
 * Nothing is computed, validated or converted here, so number formatting and parsing are left to
 * the code that fills or shows it. It is the baseData part of ChildrenHealthDailyReport.
 */
package com.calsalio.campus.bean;

public class BaseDataBean {
    private String weight;
    /**
     * Each reading is paired with its ...Add value by name only. The partner names differ from the
     * reading names (heartRate with heartAdd, leftVision with leftAdd), so look up the pair here
     * rather than deriving one name from the other.
     */
    private String weightAdd;
    private String height;
    private String heightAdd;
    private String bmi;
    private String bmiAdd;
    /**
     * sleepTime pairs with sleepAdd, and no unit is fixed here, so both must use whatever unit the
     * data source does.
     */
    private String sleepTime;
    private String sleepAdd;
    private String heartRate;
    private String heartAdd;
    private String flower;
    private String flowerAdd;
    private String leftVision;
    private String leftAdd;
    private String rightVision;
    private String rightAdd;
    private String stepNums;
    private String stepAdd;
    private String waterAmount;
    private String waterAdd;
    /**
     * temperature pairs with tempAdd, not temperatureAdd, which matters when mapping keys by hand.
     */
    private String temperature;
    private String tempAdd;

    /**
     * The accessors are not in field order. Each one only reads or writes its own field, so a
     * value never set reads as null, not zero.
     */
    public String getWaterAmount() {
        return waterAmount;
    }

    public void setWaterAmount(String waterAmount) {
        this.waterAmount = waterAmount;
    }

    public String getWaterAdd() {
        return waterAdd;
    }

    public void setWaterAdd(String waterAdd) {
        this.waterAdd = waterAdd;
    }

    public String getLeftVision() {
        return leftVision;
    }

    public void setLeftVision(String leftVision) {
        this.leftVision = leftVision;
    }

    public String getLeftAdd() {
        return leftAdd;
    }

    public void setLeftAdd(String leftAdd) {
        this.leftAdd = leftAdd;
    }

    public String getRightVision() {
        return rightVision;
    }

    public void setRightVision(String rightVision) {
        this.rightVision = rightVision;
    }

    public String getRightAdd() {
        return rightAdd;
    }

    public void setRightAdd(String rightAdd) {
        this.rightAdd = rightAdd;
    }

    public String getStepNums() {
        return stepNums;
    }

    public void setStepNums(String stepNums) {
        this.stepNums = stepNums;
    }

    public String getStepAdd() {
        return stepAdd;
    }

    public void setStepAdd(String stepAdd) {
        this.stepAdd = stepAdd;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getFlowerAdd() {
        return flowerAdd;
    }

    public void setFlowerAdd(String flowerAdd) {
        this.flowerAdd = flowerAdd;
    }

    public String getTemperature() {
      return temperature;
    }

    public void setTemperature(String temperature) {
      this.temperature = temperature;
    }

    public String getTempAdd() {
      return tempAdd;
    }

    /**
     * Like every setter here, it stores the String as given, with no trimming and no check for
     * null or empty input.
     */
    public void setTempAdd(String tempAdd) {
        this.tempAdd = tempAdd;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getHeartAdd() {
        return heartAdd;
    }

    public void setHeartAdd(String heartAdd) {
        this.heartAdd = heartAdd;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getSleepAdd() {
        return sleepAdd;
    }

    public void setSleepAdd(String sleepAdd) {
        this.sleepAdd = sleepAdd;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightAdd() {
        return weightAdd;
    }

    public void setWeightAdd(String weightAdd) {
        this.weightAdd = weightAdd;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightAdd() {
        return heightAdd;
    }

    public void setHeightAdd(String heightAdd) {
        this.heightAdd = heightAdd;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getBmiAdd() {
        return bmiAdd;
    }

    public void setBmiAdd(String bmiAdd) {
        this.bmiAdd = bmiAdd;
    }
}
