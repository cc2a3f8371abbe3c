/*
 * Shows a read-only card of one student: name, ID card number, bracelet card number and health
 * card number. The student comes in as a serializable Student through the arguments, and the guide
 * bar's back button pops the fragment.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.widget.GuideBar;

public class FragmentStudentInfo extends BaseFragment {

    TextView tvName;
    TextView tIidNo;//身份证
    TextView tvHealthNo;//健康卡
    TextView tvDevice;//设备
    GuideBar guideBar;
    private Student student;

    /**
     * A null student is not stored, so initView finds nothing under "KEY_STUDENT" and leaves the
     * text views as the layout defines them.
     */
    public static FragmentStudentInfo newInstance(Student student) {
        Bundle args = new Bundle();
        FragmentStudentInfo fragment = new FragmentStudentInfo();
        if (student != null)
            args.putSerializable("KEY_STUDENT", student);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar = (GuideBar) parent.findViewById(R.id.guideBar);

        tvName = (TextView) parent.findViewById(R.id.tv_name);
        tIidNo = (TextView) parent.findViewById(R.id.tv_id_no);
        tvHealthNo = (TextView) parent.findViewById(R.id.tv_health_no);
        tvDevice = (TextView) parent.findViewById(R.id.tv_device);

        student = (Student) getArguments().getSerializable("KEY_STUDENT");
        if (student != null) {
            // Null or empty fields show as an empty string.
            tvName.setText(TextUtils.isEmpty(student.name) ? "" : student.name);
            tIidNo.setText(TextUtils.isEmpty(student.idCardNo) ? "" : student.idCardNo);
            // The device line shows the student's bracelet card number.
            tvDevice.setText(TextUtils.isEmpty(student.braceletCardNo) ? "" : student.braceletCardNo);
            tvHealthNo.setText(TextUtils.isEmpty(student.healthCardNo) ? "" : student.healthCardNo);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_info;
    }

    @Override
    protected void initListener() {

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
