/*
 * Orders students by leve from highest to lowest. A null on either side counts as equal.
 */
package com.calsalio.campus.utils;

import com.calsalio.campus.bean.Student;

import java.util.Comparator;

public class LevelComparator implements Comparator<Student> {

  @Override
  public int compare(Student lhs, Student rhs) {
    if (lhs == null || rhs == null) {
      return 0;
    }
    if (lhs.leve == rhs.leve) {
      return 0;
    } else {
      return rhs.leve > lhs.leve ? 1 : -1;
    }
  }
}
