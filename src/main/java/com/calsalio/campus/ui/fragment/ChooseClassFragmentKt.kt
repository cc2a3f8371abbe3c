/*
 * Holds a private argument key for the class chooser fragment.
 */
@file:JvmName("ChooseClassFragmentKt")

package com.calsalio.campus.ui.fragment

private const val ARG_CLASS_LIST = "class_list"
