/*
 * Lists the stored students through AssociatedUserAdapter and opens FragmentUser for the tapped
 * one. It follows the same parse-and-bind path as FragmentPajs, but uses its own layout and
 * recycler view. It also reads a selectId argument and posts no event on destroy.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.campus.FragmentManagerHelper;
import com.calsalio.campus.R;
import com.calsalio.campus.adapter.AssociatedUserAdapter;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;

import java.util.List;

public class FragmentPajs1 extends BaseFragment implements OnItemClickListener {

    GuideBar guideBar;

    RecyclerView mRecyclerView;

    private AssociatedUserAdapter pajsAdapter;

    private int selectId;

    /**
     * The selected id is stored in the arguments under the key "id", where initView reads it back.
     */
    public static FragmentPajs1 newInstance(int selectId) {
        Bundle bundle = new Bundle();
        FragmentPajs1 pajs1 = new FragmentPajs1();
        bundle.putInt("id", selectId);
        pajs1.setArguments(bundle);
        return pajs1;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        mRecyclerView = (RecyclerView) container.findViewById(R.id.associated_recycler_view);
        // getArguments() is non-null only when the instance got its arguments set, as newInstance
        // does. A missing "id" key reads as 0.
        selectId = getArguments().getInt("id");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        String json = SharePreferenceUtils.getInstance().getStudentData();
        List<Student> students = new Gson().fromJson(json, new TypeToken<List<Student>>() {
        }.getType());
        // The adapter receives the full parsed list, this fragment as its click listener and a
        // fixed int argument.
        pajsAdapter = new AssociatedUserAdapter(getActivity(), students, this, 11);
        mRecyclerView.setAdapter(pajsAdapter);

    }

    @Override
    protected void initData() {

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
    public void onItemClick(ViewGroup parent, View view, int position, Object data) {
        Student student = (Student) data;
        // As in FragmentPajs, the id is passed as a string with the student's name.
        FragmentManagerHelper.getInstance().addFragment(this, FragmentUser.newInstance("" + student.getStudentDataId(), student.getName()), FragmentUser.class.getCanonicalName());
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, int position, Object data) {
        return false;
    }

    @Override
    public void onItemMoreClick(ViewGroup parent, View view, int position, Object data) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_associated_user;
    }


}
