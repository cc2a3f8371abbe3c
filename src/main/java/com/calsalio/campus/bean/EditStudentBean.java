package com.calsalio.campus.bean;

import java.util.List;

/**
 * JSON "data" of C/parent/editStuInfo. Keys match the inviteBind reply (BindStudentBean), so what is saved
 * is read back under the same names. The constructor order is the order UserModelImpl passes the values in.
 */
public class EditStudentBean {
    private String url;
    private String idCardNo;
    private String nickName;
    private List<UserIDBean> authorizationUser;
    private String sex;
    private String classId;
    private String birthday;

    public EditStudentBean() {
    }

    public EditStudentBean(String url, String idCardNo, String nickName, List<UserIDBean> authorizationUser, String sex, String classId, String birthday) {
        this.url = url;
        this.idCardNo = idCardNo;
        this.nickName = nickName;
        this.authorizationUser = authorizationUser;
        this.sex = sex;
        this.classId = classId;
        this.birthday = birthday;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<UserIDBean> getAuthorizationUser() {
        return authorizationUser;
    }

    public void setAuthorizationUser(List<UserIDBean> authorizationUser) {
        this.authorizationUser = authorizationUser;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
