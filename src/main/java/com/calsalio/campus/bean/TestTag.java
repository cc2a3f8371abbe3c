/*
 * Holds one public int type, given by its only constructor.
 */
package com.calsalio.campus.bean;

public class TestTag {
    public int type;

    public TestTag(int type) {
        this.type = type;
    }
}
