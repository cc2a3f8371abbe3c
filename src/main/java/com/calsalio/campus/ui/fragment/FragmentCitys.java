package com.calsalio.campus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.campus.R;
import com.calsalio.campus.bean.Citys;
import com.calsalio.campus.widget.GuideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking the user's area: a province, then one of its cities. The listener gets
 * "province city" (only the province when it has no cities) and the page closes.
 */
public class FragmentCitys extends BaseFragment {

    public interface OnAreaComplete {
        void onFinish(String value);
    }

    private GuideBar guideBar;
    private ListView listView;
    /** The list may be null when the caller's load has not finished; Citys.getInstance() is read then. */
    private Citys citys;
    /** The province whose cities are shown, null while the provinces are. */
    private Citys.CityItem province;
    private OnAreaComplete listener;

    public static FragmentCitys newInstance(Citys citys) {
        FragmentCitys fragment = new FragmentCitys();
        fragment.setArguments(new Bundle());
        fragment.citys = citys;
        return fragment;
    }

    public void setListener(OnAreaComplete listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_citys;
    }

    @Override
    protected void initView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guideBar = (GuideBar) container.findViewById(R.id.guideBar);
        listView = (ListView) container.findViewById(R.id.citys_list);
    }

    @Override
    protected void initData() {
        if (citys == null) {
            citys = Citys.getInstance();
        }
        showProvinces();
    }

    @Override
    protected void initListener() {
        guideBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (province != null) {
                    showProvinces();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (province == null) {
                    Citys.CityItem item = citys.citylist.get(position);
                    if (item.citys == null || item.citys.isEmpty()) {
                        finish(item.province);
                    } else {
                        showCities(item);
                    }
                } else {
                    finish(province.province + " " + province.citys.get(position).city);
                }
            }
        });
    }

    private void showProvinces() {
        province = null;
        guideBar.setOnCenterTitle("选择省份");
        List<String> names = new ArrayList<>();
        if (citys != null && citys.citylist != null) {
            for (Citys.CityItem item : citys.citylist) {
                names.add(item.province);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    private void showCities(Citys.CityItem item) {
        province = item;
        guideBar.setOnCenterTitle(item.province);
        List<String> names = new ArrayList<>();
        for (Citys.CityItem city : item.citys) {
            names.add(city.city);
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    private void finish(String value) {
        if (listener != null) {
            listener.onFinish(value);
        }
        getFragmentManager().popBackStack();
    }
}
