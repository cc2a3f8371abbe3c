/*
 * Holds the latest readings for one record page as public fields: temperature, attendance times,
 * sport, water and heart-rate series, two total-time summaries, body measures and the meal list.
 * Sport, water and heart rate share the DateValue date-and-number pair for their series, and each
 * meal nests its dishes. The class only carries values and runs no logic.
 */
package com.calsalio.campus.bean;

import java.util.List;

public class RecordPage {
    public TemperatureInfo temInfo;
    public AttendenceInfo attendenceInfo;
    public SportInfo sportInfo;
    public WaterInfo waterInfo;
    public  InterestInfo interestInfo;
    /**
     * moonSleepInfo reuses the InterestInfo shape, so it carries only a total time and an update
     * time.
     */
    public InterestInfo moonSleepInfo;
    public BodyInfo bodyInfo;
    public HeartInfo heartInfo;
    public List<RecipeInfo> recipeInfo;

    /**
     *  最新体温
     */
    public class TemperatureInfo {
        public double value;
        public String updateTime;
    }

    /**
     * 最新入园时间
     */
    public class AttendenceInfo {
        public String enterTime;
        public String outTime;
    }

    /**
     * This class and the other non-static nested classes need an enclosing RecordPage instance to
     * be created directly, unlike the static RecipeInfo and DateValue.
     */
    public class SportInfo {
        public int totalValue;
        public List<DateValue> sportList;
        public String updateTime;
    }

    public class WaterInfo {
        public int totalValue;
        public List<DateValue> waterList;
        public String updateTime;
    }

    public class HeartInfo {
        public int latestValue;
        public List<DateValue> heartList;
        public String updateTime;
    }

    public class InterestInfo {
        public int totalTime;
        public String updateTime;
    }

    public class BodyInfo {
        public double height;
        public double weight;
        public double rightVision;
        public double leftVision;
        public double bmi;
    }


    public static class RecipeInfo {
        public String mealName;
        public List<DishesInfo> list;


        public static class DishesInfo {
            public String recipeName;
            public String url;

            public DishesInfo() {

            }

            public DishesInfo(String recipeName) {
                this.recipeName = recipeName;
            }
        }
    }

    public  static class DateValue {
        public String date;
        public double value;

        /**
         * The empty constructor leaves date null and value 0.0.
         */
        public DateValue() {

        }
        public DateValue(String date, double value) {
            this.date = date;
            this.value = value;
        }
    }

}
