/*
 * Request body for binding a student, carrying a name, a url string and a birthday string.
 */
package com.calsalio.campus.bean.request;

public class BindStudentRequest {
    public String studentName;
    public String url;
    public String birthday;

    public BindStudentRequest(String studentName, String url, String birthday) {
        this.studentName = studentName;
        this.url = url;
        this.birthday = birthday;
    }
}
