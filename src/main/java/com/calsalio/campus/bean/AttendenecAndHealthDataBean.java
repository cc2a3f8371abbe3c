/*
 * Pairs an Attendence record with a Health record, each made of String fields with plain getters
 * and setters. Both nested classes are inner rather than static, so each instance belongs to an
 * outer instance and can only be made in code as outer.new Health() or outer.new Attendence().
 */
package com.calsalio.campus.bean;

public class AttendenecAndHealthDataBean {


  /**
   * Both parts start as null and stay null until set, so callers check them before reading nested
   * values.
   */
  private Attendence attendence;
  private Health health;


  public Attendence getAttendence() {
    return attendence;
  }

   public void setAttendence(Attendence attendence) {
    this.attendence = attendence;
  }


  public Health getHealth() {
    return health;
  }

  public void setHealth(Health health) {
    this.health = health;
  }




  /**
   * Every reading is kept as a String, so callers parse numbers themselves. Any reading that was
   * never set reads back as null.
   */
  public class Health {
    private  String  step;
    private String  water;
    private String  moonSleep;
    private String  temperature;
    private String  bmi;
    private String leftVision;
    private String rightVision;

    public String getStep() {
      return step;
    }

    public void setStep(String step) {
      this.step = step;
    }

    public String getWater() {
      return water;
    }

    public void setWater(String water) {
      this.water = water;
    }

    public String getMoonSleep() {
      return moonSleep;
    }

    public void setMoonSleep(String moonSleep) {
      this.moonSleep = moonSleep;
    }

    public String getTemperature() {
      return temperature;
    }

    public void setTemperature(String temperature) {
      this.temperature = temperature;
    }

    public String getBmi() {
      return bmi;
    }

    public void setBmi(String bmi) {
      this.bmi = bmi;
    }

    public String getLeftVision() {
      return leftVision;
    }

    public void setLeftVision(String leftVision) {
      this.leftVision = leftVision;
    }

    public String getRightVision() {
      return rightVision;
    }

    public void setRightVision(String rightVision) {
      this.rightVision = rightVision;
    }
  }

  /**
   * Holds the school entry and exit values as Strings, with no format check, so any time parsing
   * is left to the caller.
   */
  public class Attendence {
    private String  intoSchool;
    private String  outSchool;

    public String getIntoSchool() {
      return intoSchool;
    }

    public void setIntoSchool(String intoSchool) {
      this.intoSchool = intoSchool;
    }

    public String getOutSchool() {
      return outSchool;
    }

    public void setOutSchool(String outSchool) {
      this.outSchool = outSchool;
    }
  }
}
