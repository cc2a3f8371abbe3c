/*
 * Serializable BMI standard table in three levels: one age holds a list per sex, and each sex
 * holds named ranges. Every level implements Serializable, because Java serialization needs each
 * nested type along the way to implement it.
 */
package com.calsalio.campus.bean;

import java.io.Serializable;
import java.util.List;

public class BMI implements Serializable {

    private String standardAge;
    private List<StandardSex> sexList;

    public String getStandardAge() {
        return standardAge;
    }

    public void setStandardAge(String standardAge) {
        this.standardAge = standardAge;
    }

    public List<StandardSex> getSexList() {
        return sexList;
    }

    public void setSexList(List<StandardSex> sexList) {
        this.sexList = sexList;
    }

    /**
     * standardSex is an int code that this class never interprets, so compare it only against the
     * values the data itself uses.
     */
    public static class StandardSex implements Serializable{

        private int standardSex;
        private List<StandardRange> standList;

        public int getStandardSex() {
            return standardSex;
        }

        public void setStandardSex(int standardSex) {
            this.standardSex = standardSex;
        }

        public List<StandardRange> getStandList() {
            return standList;
        }

        public void setStandList(List<StandardRange> standList) {
            this.standList = standList;
        }

    }
    /**
     * Both the name and the range are plain Strings, so any numeric bounds inside a range must be
     * parsed by the caller.
     */
    public static class StandardRange implements Serializable{

        private String standardName;
        private String standardRange;

        public String getStandardRange() {
            return standardRange;
        }

        public void setStandardRange(String standardRange) {
            this.standardRange = standardRange;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }
    }
}
