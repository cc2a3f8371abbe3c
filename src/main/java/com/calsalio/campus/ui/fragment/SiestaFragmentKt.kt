/*
 * File-private "studentId" argument key, same text as HeartRateRecordFragment.ARG_STUDENT_ID.
 */
package com.calsalio.campus.ui.fragment

private val ARG_STUDENT_ID = "studentId"
