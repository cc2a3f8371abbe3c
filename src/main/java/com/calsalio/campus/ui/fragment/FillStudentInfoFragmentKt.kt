/*
 * Holds the argument key under which the school name is passed.
 */
@file:JvmName("FillStudentInfoFragmentKt")

package com.calsalio.campus.ui.fragment

internal const val ARG_SCHOOL_NAME = "school_name"
