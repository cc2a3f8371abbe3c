/*
 * Represents one student record with Gson key mappings, a default school name and a getter and
 * setter for each field. Several Java names differ from their JSON keys, so the annotation, not
 * the field name, decides which key is read and written. It implements Serializable so whole
 * objects can be passed along.
 */
package com.calsalio.campus.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Student implements Serializable {
    /**
     * An instance built through the default constructor starts with this school name, and a
     * schoolName key in the JSON replaces it.
     */
    @SerializedName(value = "schoolName")
    public String schoolName = "示范学校";
    /**
     * The int rank is bound to the JSON key name, so the value under that key must be numeric to
     * parse. The student's name text comes from studentName instead.
     */
    @SerializedName("name")
    public int rank;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("studentName")
    public String name;
    @SerializedName("firstLetter")
    public String firstLetter;
    /**
     * The field leve holds the value under the healthGrowthIndex key, and getLeve and setLeve
     * expose it.
     */
    @SerializedName("healthGrowthIndex")
    public int leve;
    @SerializedName("idCardNo")
    public String idCardNo;
    @SerializedName(value = "healthCardNo")
    public String healthCardNo;
    @SerializedName("braceletCardNo")
    public String braceletCardNo;
    @SerializedName("studentDataId")
    public int studentDataId;
    /**
     * birthday has no annotation, so Gson uses the field name itself as its key.
     */
    public String birthday;
    @SerializedName("ifInvite")
    public String ifInvite;
    @SerializedName("url")
    public String url;

    /**
     * The accessors only read and write the public fields. Callers can also set those fields
     * directly, and both routes see the same values.
     */
    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIfInvite() {
        return ifInvite;
    }

    public void setIfInvite(String ifInvite) {
        this.ifInvite = ifInvite;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getLeve() {
        return leve;
    }

    public void setLeve(int leve) {
        this.leve = leve;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getHealthCardNo() {
        return healthCardNo;
    }

    public void setHealthCardNo(String healthCardNo) {
        this.healthCardNo = healthCardNo;
    }

    public String getBraceletCardNo() {
        return braceletCardNo;
    }

    public void setBraceletCardNo(String braceletCardNo) {
        this.braceletCardNo = braceletCardNo;
    }

    public int getStudentDataId() {
        return studentDataId;
    }

    public void setStudentDataId(int studentDataId) {
        this.studentDataId = studentDataId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
