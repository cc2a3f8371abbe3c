/*
 * Shows the students stored in shared preferences and opens FragmentUser for the one tapped. The
 * stored JSON is parsed with Gson into a list that goes straight to PajsAdapter, which reports row
 * taps back to this fragment. When the fragment is destroyed it posts an UPDATE_DATA event, and
 * FragmentMyTask answers that event by reloading its task list.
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
import com.calsalio.campus.adapter.PajsAdapter;
import com.calsalio.campus.bean.BaseEvent;
import com.calsalio.campus.bean.Student;
import com.calsalio.campus.bean.interfaces.OnItemClickListener;
import com.calsalio.campus.utils.EventUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;
import com.calsalio.campus.widget.GuideBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragmentPajs extends BaseFragment implements OnItemClickListener{

    GuideBar guideBar;

    RecyclerView mRecyclerView;

    private PajsAdapter pajsAdapter;

    public static FragmentPajs newInstance() {
        Bundle bundle=new Bundle();
        FragmentPajs fragment=new FragmentPajs();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        guideBar = (GuideBar) container.findViewById(R.id.guideBar);

        mRecyclerView = (RecyclerView)container.findViewById(R.id.pajs_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        String json = SharePreferenceUtils.getInstance().getStudentData();
        // The anonymous TypeToken subclass keeps the generic List<Student> type, so Gson builds
        // Student objects rather than generic maps.
        List<Student> students = new Gson().fromJson(json, new TypeToken<List<Student>>() {
        }.getType());
        pajsAdapter = new PajsAdapter(getActivity(),students, this);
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
        Student student =  (Student)data;

        // FragmentUser gets the student's id as a string together with the display name, and is
        // added above this fragment.
        FragmentManagerHelper.getInstance().addFragment(this,FragmentUser.newInstance(""+student.getStudentDataId(),student.getName()),FragmentUser.class.getCanonicalName());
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
        return R.layout.fragment_pajs;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy every time this fragment is destroyed, whether it was left
        // by the back button or any other way.
        EventBus.getDefault().post(new BaseEvent(EventUtils.UPDATE_DATA,null));
    }
}
