/*
 * Carries the school, grade, class and student identity strings of a user as Serializable public
 * fields, each bound to a JSON key identical to its field name.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class School implements Serializable {
    @SerializedName("schoolId")
    public String schoolId;
    @SerializedName("schoolName")
    public String schoolName;
    @SerializedName("className")
    public String className;
    @SerializedName("gradeId")
    public String gradeId;
    @SerializedName("gradeName")
    public String gradeName;
    @SerializedName("classId")
    public String classId;
    @SerializedName("studentId")
    public String studentId;
    @SerializedName("studentName")
    public String studentName;
}
