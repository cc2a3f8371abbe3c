/*
 * Text entry with a type, a grade and content. The constructor sets only grade and content, which
 * leaves type null until it is assigned directly.
 */
package com.calsalio.campus.bean;

public class Index {
    public String type;
    public String grade;
    public String content;

    public Index(String grade, String content) {
        this.grade = grade;
        this.content = content;
    }
}
