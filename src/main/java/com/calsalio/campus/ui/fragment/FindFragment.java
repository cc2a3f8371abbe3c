/*
 * Hosts a two-tab page that shows either a knowledge fragment or a test fragment inside
 * content_index. Each tab's image view switches between a selected and an unselected background.
 * The starting tab comes from the "index" argument that newInstance stores. onActivityCreated
 * saves the child fragment manager in fm and does the first replace. The tab click listeners reuse
 * fm, so they rely on it having been set there.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.campus.R;

public class FindFragment extends BaseFragment {


    LinearLayout find_guidar;
    FrameLayout content_index;
    private TextView knowledge_tv;
    private TextView test_tv;
   private ImageView knowledge_iv;
    private ImageView test_iv;
    FragmentManager fm;
    /**
     * These values go into the "index" argument to choose the starting tab.
     */
    public static final int INDEX_KNOWLDEGE = 0;
    public static final int INDEX_HEST = 1;

    public static FindFragment newInstance(int index) {
        Bundle args = new Bundle();
        FindFragment fragment = new FindFragment();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        find_guidar = (LinearLayout) container.findViewById(R.id.find_guidar);
        content_index = (FrameLayout) container.findViewById(R.id.content_index);
        knowledge_tv = (TextView) container.findViewById(R.id.knowledge_tv);
        test_tv = (TextView) container.findViewById(R.id.test_tv);
        knowledge_iv = (ImageView) container.findViewById(R.id.konwledge_iv);
        test_iv = (ImageView) container.findViewById(R.id.test_iv);

    }



    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager nests the tab fragments inside this fragment, not in the
        // activity.
        fm=getChildFragmentManager();
        FragmentTransaction fragmentTransaction= fm.beginTransaction();
        // getInt defaults to INDEX_KNOWLDEGE, so a missing bundle or a missing key selects the
        // knowledge tab. newInstance(1), or any other value, selects the test tab.
        if(getArguments()==null||getArguments().getInt("index",INDEX_KNOWLDEGE)==INDEX_KNOWLDEGE){
            knowledge_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.banner_point_select));
            test_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.find_no_select));
            // replace, not add, keeps just one tab fragment in content_index at a time.
            fragmentTransaction.replace(R.id.content_index, FragmentHealthKnowledge.newInstance());
        }else{
            test_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.banner_point_select));
            knowledge_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.find_no_select));
            fragmentTransaction.replace(R.id.content_index, HealthTestFragment.newInstance());
        }
        fragmentTransaction.commit();


    }

    @Override
    protected void initListener() {

        // Each tap replaces content_index with a new knowledge fragment and moves the indicator to
        // this tab.
        knowledge_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                knowledge_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.banner_point_select));
                test_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.find_no_select));
                FragmentTransaction fragmentTransaction= fm.beginTransaction();
                fragmentTransaction.replace(R.id.content_index, FragmentHealthKnowledge.newInstance());
                fragmentTransaction.commit();
            }
        });

        // Mirrors the knowledge tab: a tap swaps the indicator backgrounds and puts a new test
        // fragment into content_index.
        test_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.banner_point_select));
                knowledge_iv.setBackground(getActivity().getResources().getDrawable(R.drawable.find_no_select));
                FragmentTransaction fragmentTransaction= fm.beginTransaction();
                fragmentTransaction.replace(R.id.content_index, HealthTestFragment.newInstance());
                fragmentTransaction.commit();
            }
        });
    }

}
