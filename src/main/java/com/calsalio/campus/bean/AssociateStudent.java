/*
 * Student entry with a name, an id and a selection flag that a selectable list can toggle.
 */
package com.calsalio.campus.bean;

/**
 * 明星学员关联学生
 */

public class AssociateStudent {
    public int studentDataId;

    public String studentName;

    public String url;

    public boolean isSelected;
}
