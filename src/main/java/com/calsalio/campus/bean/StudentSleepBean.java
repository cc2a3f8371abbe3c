/*
 * Pairs two SleepStatusBean values, night and moon, with an age range string and a standard
 * string. Each field sits behind a plain getter and setter.
 */
package com.calsalio.campus.bean;

public class StudentSleepBean {
    private SleepStatusBean night;
    private SleepStatusBean moon;
    private String ageRang;
    private String standard;

    public SleepStatusBean getMoon() {
        return moon;
    }

    public void setMoon(SleepStatusBean moon) {
        this.moon = moon;
    }

    public SleepStatusBean getNight() {
        return night;
    }

    public void setNight(SleepStatusBean night) {
        this.night = night;
    }

    /**
     * The accessors keep the field's spelling, as getAgeRang and setAgeRang.
     */
    public String getAgeRang() {
        return ageRang;
    }

    public void setAgeRang(String ageRang) {
        this.ageRang = ageRang;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }
}
