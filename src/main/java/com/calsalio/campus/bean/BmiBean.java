/*
 * One row of a BMI reference table keyed by age, holding category values and a set of stand_
 * values, all as Strings. Its fields are public and also have getters and setters, so code may use
 * either one. The getters only read the field.
 */
package com.calsalio.campus.bean;

public class BmiBean {
    /**
     * Age is a String, so ages must be parsed before comparing. A plain string compare puts "10"
     * before "9".
     */
    public String age;
    public String lean;
    public String middle;
    public String normal;
    public String overweight;
    public String stand_3;
    public String stand_15;
    public String stand_50;
    public String stand_85;
    public String stand_97;

    public String getStand_3() {
        return stand_3;
    }

    public void setStand_3(String stand_3) {
        this.stand_3 = stand_3;
    }

    public String getStand_15() {
        return stand_15;
    }

    public void setStand_15(String stand_15) {
        this.stand_15 = stand_15;
    }

    public String getStand_50() {
        return stand_50;
    }

    public void setStand_50(String stand_50) {
        this.stand_50 = stand_50;
    }

    public String getStand_85() {
        return stand_85;
    }

    public void setStand_85(String stand_85) {
        this.stand_85 = stand_85;
    }

    public String getStand_97() {
        return stand_97;
    }

    public void setStand_97(String stand_97) {
        this.stand_97 = stand_97;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLean() {
        return lean;
    }

    public void setLean(String lean) {
        this.lean = lean;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getOverweight() {
        return overweight;
    }

    public void setOverweight(String overweight) {
        this.overweight = overweight;
    }
}
