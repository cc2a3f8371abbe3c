package com.calsalio.campus.bean;

import java.util.List;

/**
 * A bound student as the C/parent/inviteBind reply gives it, with the users authorised to see it.
 */
public class BindStudentBean {
    private int studentDataId;
    private String studentName;
    private String nickName;
    /** Avatar URL. */
    private String url;
    private String idCardNo;
    private String birthday;
    private String healthCardNo;
    private String braceletCardNo;
    /** "1" male, anything else female. */
    private String sex;
    private String classId;
    private String className;
    private List<AuthorizationUserBean> authorizationUser;

    public int getStudentDataId() {
        return studentDataId;
    }

    public void setStudentDataId(int studentDataId) {
        this.studentDataId = studentDataId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<AuthorizationUserBean> getAuthorizationUser() {
        return authorizationUser;
    }

    public void setAuthorizationUser(List<AuthorizationUserBean> authorizationUser) {
        this.authorizationUser = authorizationUser;
    }
}
