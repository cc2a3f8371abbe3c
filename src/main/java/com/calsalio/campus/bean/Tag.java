/*
 * Holds one public string type, given by its only constructor.
 */
package com.calsalio.campus.bean;

public class Tag {
    public String type;

    public Tag(String type) {
        this.type = type;
    }
}
