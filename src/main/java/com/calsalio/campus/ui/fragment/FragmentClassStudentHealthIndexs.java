/*
 * Shows a class-student health page that hosts a list fragment inside its own layout. newInstance
 * stores the optional current student in the arguments, and initView reads it back.
 * onActivityCreated then puts a FragmentClassStudentHealthIndexsContent built from that student
 * into R.id.content_index. The left button of the guide bar pops the back stack, which closes this
 * page.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.widget.GuideBar;

import java.util.List;

/**
 * 班级学生健康详情首页
 */
public class FragmentClassStudentHealthIndexs extends BaseFragment {

    GuideBar guideBar;

    private List<Student> data;
    private Student mySelf;

    /**
     * A null myself is not stored, so the KEY_MYSELF key is absent and mySelf later reads back as
     * null.
     */
    public static FragmentClassStudentHealthIndexs newInstance(Student myself) {
        Bundle bundle = new Bundle();
        FragmentClassStudentHealthIndexs fragment = new FragmentClassStudentHealthIndexs();
        if (myself != null) {
            bundle.putSerializable("KEY_MYSELF", myself);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_students_health_index;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        guideBar = (GuideBar) parent.findViewById(R.id.guideBar);

        if (getArguments() != null) {
            data = (List<Student>) getArguments().getSerializable("KEY_STUDENTS");
            mySelf = (Student) getArguments().getSerializable("KEY_MYSELF");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses mySelf as initView left it; if initView has not read the arguments by then, the
        // child receives null.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_index, FragmentClassStudentHealthIndexsContent.newInstance(mySelf))
                .commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the fragment manager that holds this fragment, not the child manager, so
                // the whole page is popped.
                getFragmentManager().popBackStack();
            }
        });

    }

}
