/*
 * Orders students by String.compareTo on name, which is UTF-16 code-unit order. A null student or
 * null name compares as equal.
 */
package com.calsalio.campus.utils;

import com.calsalio.campus.bean.Student;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Student> {

    @Override
    public int compare(Student o1, Student o2) {
        if (o1 != null && o2 != null && o1.name != null && o2.name != null) {
            return o1.name.compareTo(o2.name);
        }
        return 0;
    }

}
