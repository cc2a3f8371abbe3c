/*
 * Holds a user's profile as Serializable public fields, with the school and the list of students
 * nested inside. The userId and userName keys feed id and name, while school and student use their
 * field names as keys.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    @SerializedName("userId")
    public String id;
    public School school;
    @SerializedName("userName")
    public String name;
    @SerializedName(value = "sex")
    public String sex;
    @SerializedName("city")
    public String city;
    @SerializedName(value = "phone")
    public String phone;
    @SerializedName(value = "weight")
    public String weight;
    @SerializedName(value = "height")
    public String height;
    @SerializedName(value = "email")
    public String email;// 邮箱
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("avatar")
    public String avatar;
    public List<Student> student;
}
