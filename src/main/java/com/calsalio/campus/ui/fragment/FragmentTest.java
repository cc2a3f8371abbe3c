/*
 * A test screen with a wheel picker for heights: the wheel lists 0 through 200 with a "cm" suffix,
 * uses the Holo skin and starts at the middle entry, and a button makes selectLayout visible. All
 * setup happens in initView, while initData and initListener do nothing.
 */
package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calsalio.campus.R;
import com.calsalio.campus.adapter.WheelSelectAdapter;
import com.calsalio.campus.utils.DensityUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class FragmentTest extends BaseFragment {
    WheelView wheelView;
    LinearLayout selectLayout;
    Button btn;
    /**
     * The arguments bundle is always empty.
     */
    public  static   FragmentTest newInstance(){
        Bundle bundle = new Bundle();
        FragmentTest fragmentTest = new FragmentTest();
        fragmentTest.setArguments(bundle);
        return fragmentTest;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {

        selectLayout = parentView.findViewById(R.id.selectLayout);
        wheelView = parentView.findViewById(R.id.wheelview);
        btn = parentView.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn();
            }
        });



        wheelView.setWheelAdapter(new WheelSelectAdapter(getActivity()));
        wheelView.setSkin(WheelView.Skin.Holo);
        // Without looping, the wheel stops at 0 and 200 instead of wrapping around.
        wheelView.setLoop(false);
        wheelView.setWheelSize(5);

        wheelView.setWheelData(createHeightList());
        // The suffix size is given in dp and converted to pixels for the current screen.
        wheelView.setExtraText("cm", getResources().getColor(R.color.C5), DensityUtils.dip2px(getActivity(), 18.0F), 70);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = getResources().getColor(R.color.item_line);
        style.selectedTextColor = getResources().getColor(R.color.C5);
        style.textColor = getResources().getColor(R.color.C9A);

        wheelView.setStyle(style);
        // Builds a fresh list only to read its size: 201 / 2 = 100, so the wheel starts on "100".
        wheelView.setSelection(createHeightList().size()/2);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Returns 30 strings made of "10" followed by 0 through 29, so "100" up to "1029".
     */
    private List createList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add("10" + i);
        }
        return list;
    }

    private List createHeightList() {
        List<String> list = new ArrayList<>();
        // 201 entries, "0" through "200", one for each centimetre value.
        for (int i = 0; i < 201; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Reveals the selection layout; nothing here hides it again.
     */
    public void onClickBtn() {
        selectLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
