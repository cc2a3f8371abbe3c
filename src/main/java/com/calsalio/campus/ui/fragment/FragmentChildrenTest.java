package com.calsalio.campus.ui.fragment;

/**
 * Taking a health test: the test's questions one at a time, then its result page. The job is
 * FragmentQuestionDetails'; this is the name the test list, the daily report and the result page
 * open it by.
 */
public class FragmentChildrenTest extends FragmentQuestionDetails {

    public static FragmentChildrenTest newInstance(String manageInfoId, String endTime, String title) {
        FragmentChildrenTest fragment = new FragmentChildrenTest();
        fragment.setArguments(FragmentQuestionDetails.newInstance(manageInfoId, endTime, title).getArguments());
        return fragment;
    }
}
